/*
 * Holds one song's stream links, keyed in the JSON by "128", "320" and "lossless". Gson fills them
 * by those names and leaves a field null when the response omits its key.
 */
package com.pelnotra.imusic10.asynctackloadalbum;

import com.google.gson.annotations.SerializedName;

public class Quality {

    @SerializedName("128")
    private String low;

    @SerializedName("320")
    private String high;

    @SerializedName("lossless")
    private String extremely;

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getExtremely() {
        return extremely;
    }
}
