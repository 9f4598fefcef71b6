/*
 * Serializable playlist record with a public name, play count, photo and song list, none of them
 * checked.
 */
package com.pelnotra.imusic10.item;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemPlaylist implements Serializable {
    public String name;
    public int countPlay;
    public String photo;
    public ArrayList<RowListSong> arrSong;

}
