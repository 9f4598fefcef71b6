/*
 * Gson target for an album-list response; its "docs" array becomes the list of DocAlbums.
 */
package com.pelnotra.imusic10.asynctackloadalbum;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Albums {
    @SerializedName("docs")
    private ArrayList<DocAlbums> arrDocAlbums;

    public ArrayList<DocAlbums> getDocsArrayList() {
        return arrDocAlbums;
    }
}
