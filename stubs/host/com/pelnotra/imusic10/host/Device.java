/*
 * Stand-in for the device's media library: a MediaStore provider (authority "media") serving the
 * sample songs, images and album art of stubs/data/device.json, and media info for Robolectric's
 * MediaPlayer for each sample file and each stream of the music API stand-in's catalogue. Pictures
 * are copies of the data file's pictures in the app's files folder.
 */
package com.pelnotra.imusic10.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

public class Device extends ContentProvider {
    private JsonObject library;

    private static JsonObject library() {
        return JsonParser.parseReader(new InputStreamReader(MusicApiServer.resource("device.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Registers the media library and the media info of every sample file and catalogue stream.
     */
    public static void install() {
        Robolectric.setupContentProvider(Device.class, "media");
        for (JsonElement song : library().getAsJsonArray("audio")) {
            JsonObject row = song.getAsJsonObject();
            Uri uri = Uri.fromFile(new File(row.get("_data").getAsString()));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    new ShadowMediaPlayer.MediaInfo(row.get("duration").getAsInt(), 0));
        }
        for (Map.Entry<String, JsonElement> song : MusicApiServer.catalogue().getAsJsonObject("songs").entrySet()) {
            int duration = song.getValue().getAsJsonObject().get("duration").getAsInt() * 1000;
            for (String quality : MusicApiServer.QUALITIES) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MusicApiServer.streamUrl(song.getKey(), quality)),
                        new ShadowMediaPlayer.MediaInfo(duration, 0));
            }
        }
    }

    @Override
    public boolean onCreate() {
        library = library();
        for (JsonElement image : library.getAsJsonArray("images")) {
            JsonObject row = image.getAsJsonObject();
            row.addProperty("_data", picture(row.get("_data").getAsString()));
        }
        JsonObject art = library.getAsJsonObject("albumart");
        for (String album : art.keySet()) {
            art.addProperty(album, picture(art.get(album).getAsString()));
        }
        return true;
    }

    /** The path of a copy of the picture of stubs/data named name, in the app's files folder. */
    private String picture(String name) {
        File copy = new File(getContext().getFilesDir(), name);
        try (InputStream in = MusicApiServer.resource(name)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return copy.getAbsolutePath();
    }

    /** content://media/external/audio/albumart/id: the album's art; none for an album without. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        JsonElement art = segments.size() == 4 && segments.get(2).equals("albumart")
                ? library.getAsJsonObject("albumart").get(segments.get(3)) : null;
        if (art == null) {
            throw new FileNotFoundException("no album art: " + uri);
        }
        return ParcelFileDescriptor.open(new File(art.getAsString()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * content://media/external/{audio|images}/media[/id]: the rows of that table, in the data
     * file's order, with the projection's columns.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        JsonArray rows = library.getAsJsonArray(segments.get(1));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (JsonElement element : rows == null ? new JsonArray() : rows) {
            JsonObject row = element.getAsJsonObject();
            if (segments.size() > 3 && !segments.get(3).equals(String.valueOf(row.get("_id")))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                JsonElement value = row.get(projection[i]);
                values[i] = value == null ? null : value.getAsString();
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
