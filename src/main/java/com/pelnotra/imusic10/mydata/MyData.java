/*
 * Application subclass holding the state shared with MusicPlayer; its fields are null, 0 or false
 * until assigned.
 */
package com.pelnotra.imusic10.mydata;

import android.app.Application;

import com.pelnotra.imusic10.item.ItemSongsOnline;
import com.pelnotra.imusic10.item.RowListSong;

import java.util.ArrayList;

public class MyData extends Application {
    public ArrayList<RowListSong> arrSongs;
    public int pos;
    public int rep;
    public boolean random;
    public boolean isPlay;
    public ArrayList<ItemSongsOnline> arrSongsOnline;
    public boolean isOnline;
}
