package com.pelnotra.imusic10.getmusic;

import android.content.Context;
import android.os.AsyncTask;

import com.pelnotra.imusic10.item.RowListSong;

import java.util.ArrayList;

/**
 * Reads the device's songs through GetMusic on a background thread and hands them to the listener
 * on the main thread.
 */
public class AsyncTackReadMusic extends AsyncTask<Void, Void, ArrayList<RowListSong>> {
    private Context context;
    private GetMusicComplete getMusicComplete;

    public AsyncTackReadMusic(Context context, GetMusicComplete getMusicComplete) {
        this.context = context;
        this.getMusicComplete = getMusicComplete;
    }

    @Override
    protected ArrayList<RowListSong> doInBackground(Void... params) {
        return new GetMusic(context).getData();
    }

    @Override
    protected void onPostExecute(ArrayList<RowListSong> arrSongs) {
        super.onPostExecute(arrSongs);
        getMusicComplete.complete(arrSongs);
    }
}
