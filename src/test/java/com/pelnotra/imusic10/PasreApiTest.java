/*
 * Checks that PasreApi hands the text it fetches from a URL to its callback, hands null when the
 * request fails, and keeps the text's line breaks. The cases use a web endpoint and a local
 * temporary file.
 */
package com.pelnotra.imusic10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnotra.imusic10.parseapi.PasreApi;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PasreApiTest extends AppCase {
    private static final String API = "http://api.mp3.zing.vn/api/mobile/";

    @Test
    public void fetchHandsTheTextToTheCallbackOrNullOnFailure() {
        assertTrue(fetch(API + "playlist/getsonglist?requestdata={%22id%22:%22pop01%22}")
                .matches("\\{\"docs\":\\[.*\"title\":\"Pop 1 Track 1\".*"));
        assertNull(fetch(API + "unknown"));
    }

    @Test
    public void fetchHandsOnEveryLineOfTheText() throws IOException {
        File json = File.createTempFile("playlist", ".json");
        json.deleteOnExit();
        // The newline inside the JSON checks that every line reaches the callback with its break,
        // not joined into one line or cut after the first.
        Files.write(json.toPath(), "{\"docs\":\n[]}".getBytes(StandardCharsets.UTF_8));
        assertEquals("{\"docs\":\n[]}", fetch(json.toURI().toString()));
    }

    private static String fetch(String url) {
        // The one-element array lets the lambda store the result. The marker string stays if the
        // callback never ran, so a missing callback fails both tests instead of passing as null.
        String[] text = {"no callback"};
        new PasreApi(s -> text[0] = s).execute(url);
        idle();
        return text[0];
    }
}
