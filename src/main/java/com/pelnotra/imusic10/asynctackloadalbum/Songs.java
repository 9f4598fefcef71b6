/*
 * Gson target for a song-list response; each element of its "docs" array becomes a Source.
 */
package com.pelnotra.imusic10.asynctackloadalbum;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Songs {
    @SerializedName("docs")
    private ArrayList<Source> arrSongs;

    public ArrayList<Source> getArrSongs() {
        return arrSongs;
    }
}
