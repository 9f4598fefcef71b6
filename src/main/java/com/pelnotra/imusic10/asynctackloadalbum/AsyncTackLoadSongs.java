/*
 * Downloads the song list of one album off the UI thread and parses it with Gson into Songs. It
 * passes the result, or null on failure, to the LoadSongsComplete callback on the UI thread. The
 * single string parameter is the album id.
 */
package com.pelnotra.imusic10.asynctackloadalbum;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;

public class AsyncTackLoadSongs extends AsyncTask<String, Void, Songs> {
    private LoadSongsComplete songsComplete;

    public AsyncTackLoadSongs(LoadSongsComplete songsComplete) {
        this.songsComplete = songsComplete;
    }

    @Override
    protected Songs doInBackground(String... params) {
        Songs mSongs;
        try {
            // Asks for up to 200 songs from offset 0 in one request, so no paging is done here.
            // The id is wrapped in encoded quotes because the query treats it as a string.
            String urls = "http://api.mp3.zing.vn/api/mobile/playlist/getsonglist?requestdata={%22length%22" +
                    ":200,%22id%22:%22" + params[0] + "%22,%22start%22:0}&keycode=YOUR_KEYCODE&fromvn=true";
            URL url = new URL(urls);
            InputStreamReader inputStream = new InputStreamReader(url.openStream(), "UTF-8");
            try {
                Gson gson = new Gson();
                mSongs = gson.fromJson(inputStream, Songs.class);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            // On any failure the callback receives null.
            mSongs = null;
            e.printStackTrace();
        }
        return mSongs;
    }

    @Override
    protected void onPostExecute(Songs songs) {
        super.onPostExecute(songs);
        songsComplete.loadSongsOk(songs);
    }

    public interface LoadSongsComplete {
        void loadSongsOk(Songs songs);
    }
}
