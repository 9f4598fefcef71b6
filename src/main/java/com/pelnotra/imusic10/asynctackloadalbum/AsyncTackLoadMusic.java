/*
 * Fetches one page of albums for a genre off the UI thread. It then hands the parsed Albums, or
 * null on any failure, to a LoadAlbumsComplete callback on the UI thread. execute must receive two
 * integers: the genre id first and the start offset second.
 */
package com.pelnotra.imusic10.asynctackloadalbum;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;

public class AsyncTackLoadMusic extends AsyncTask<Integer, Void, Albums> {

    private LoadAlbumsComplete loadAlbumsComplete;

    public AsyncTackLoadMusic(LoadAlbumsComplete loadAlbumsComplete) {
        this.loadAlbumsComplete = loadAlbumsComplete;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    protected Albums doInBackground(Integer... params) {
        Albums mAlbums = null;
        try {
            // Requests 15 albums per page, sorted by release date. The JSON query is embedded with
            // %22 as encoded quotes, so calling with start 0 and then 15 pages through the list.
            String urls = "http://api.mp3.zing.vn/api/mobile/playlist/" +
                    "getplaylistbygenre?requestdata={%22length%22:15,%22id%22:" + params[0] +
                    ",%22start%22:" + params[1] + ",%22sort%22:%22release_date%22}&keycode=YOUR_KEYCODE&fromvn=true";
            URL url = new URL(urls);
            InputStreamReader inputStream = new InputStreamReader(url.openStream(), "UTF-8");
            try {
                Gson gson = new Gson();
                mAlbums = gson.fromJson(inputStream, Albums.class);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAlbums;
    }

    @Override
    protected void onPostExecute(Albums albums) {
        super.onPostExecute(albums);
        loadAlbumsComplete.loadAlbumsOk(albums);
    }

    public interface LoadAlbumsComplete {
        void loadAlbumsOk(Albums mAlbums);
    }
}
