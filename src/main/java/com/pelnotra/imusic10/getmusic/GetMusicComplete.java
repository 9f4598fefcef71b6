/*
 * Callback that hands a caller the finished list of songs.
 */
package com.pelnotra.imusic10.getmusic;

import com.pelnotra.imusic10.item.RowListSong;

import java.util.ArrayList;

public interface GetMusicComplete {
    void complete(ArrayList<RowListSong> arrSongs);
}
