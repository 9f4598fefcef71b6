#!/bin/sh
# Called by the Maven build (pom.xml, antrun): unpacks each AAR that Maven copied into $1, puts its
# classes into the class output $2, and runs Debian's aapt over the app's and the AARs' resources,
# writing R.java for the app and each AAR's package into $3 and the resource APK $4 (linked against $5).
set -e
aars=$1 classes=$2 gen=$3 apk=$4 framework=$5
res='' pkgs=''
mkdir -p "$classes" "$gen"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar" classes.jar AndroidManifest.xml res)
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
rm -rf "$classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages "$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd:)" \
    -I "$framework" -A src/main/assets -J "$gen" -F "$apk"
