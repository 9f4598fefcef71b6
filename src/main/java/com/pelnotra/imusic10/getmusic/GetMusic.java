/*
 * Queries the device's external audio store through the context's ContentResolver and builds a
 * RowListSong for each row flagged as music. The query has no selection or sort order, so rows
 * come in the provider's default order. getData returns an empty list when the query gives a null
 * cursor.
 */
package com.pelnotra.imusic10.getmusic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pelnotra.imusic10.item.RowListSong;

import java.util.ArrayList;

public class GetMusic {
    /**
     * The projection passed to the query. Each column that getData reads must be listed here,
     * since getColumnIndex returns -1 for a column outside it.
     */
    public static final String[] COLUMN = new String[]{
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID};
    private Context mContext;
    private ContentResolver mResolver;

    public GetMusic(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    public ArrayList<RowListSong> getData() {
        ArrayList<RowListSong> arrMusic = new ArrayList<>();
        Cursor cursor = mResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMN, null,
                null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String pathSong = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String titleSong = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                long dru = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                long idCover=cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                // Rows whose IS_MUSIC is not 1 are read but not added to the list.
                if (isMusic == 1) {
                    RowListSong item = new RowListSong(titleSong, name, pathSong,dru,idCover);
                    arrMusic.add(item);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrMusic;
    }
}
