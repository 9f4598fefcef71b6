/*
 * Fetches the text at the URL given as the first execute argument on the AsyncTask background
 * thread, then hands it to the callback on the main thread. The result is null when the stream
 * yields no lines or anything throws, so complete must handle null.
 */
package com.pelnotra.imusic10.parseapi;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class PasreApi extends AsyncTask<String, Void, String> {
    private ApiParseComplete apiParseComplete;

    public PasreApi(ApiParseComplete apiParseComplete) {
        this.apiParseComplete = apiParseComplete;
    }

    public interface ApiParseComplete {
        void complete(String jsonString);
    }

    @Override
    protected String doInBackground(String... strings) {
        String jsonString = null;
        try {
            // Only strings[0] is read. A call with no argument throws inside the try and yields
            // null.
            URL url = new URL(strings[0]);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    url.openStream()));
            String inputLine;
            // The lines are joined again, so text over several lines comes whole.
            try {
                while ((inputLine = in.readLine()) != null)
                    jsonString = jsonString == null ? inputLine : jsonString + "\n" + inputLine;
            } finally {
                in.close();
            }
            return jsonString;

        } catch (Exception e) {
            jsonString = null;
        }
        return jsonString;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        apiParseComplete.complete(s);
    }
}
