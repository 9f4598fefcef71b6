/*
 * Stand-in for the music API server that the app calls (playlists by genre, a playlist's songs,
 * cover images and streams), which can't be had here. A small HTTP server on 127.0.0.1 that
 * answers from the catalogue in stubs/data/catalogue.json. The app's URLs stay as they are: the
 * JVM's HTTP proxy settings point at this server, which so receives each request's full URL.
 */
package com.pelnotra.imusic10.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import fi.iki.elonen.NanoHTTPD;

/**
 * Requests are matched by the prefix of their full URL: playlist calls read JSON from the
 * requestdata parameter, image and stream calls get fixed bodies, and anything else gets a 404.
 */
public class MusicApiServer extends NanoHTTPD {
    private static final String API = "http://api.mp3.zing.vn/api/mobile/";
    private static final String IMAGE_HOST = "http://image.mp3.zdn.vn/";
    static final String[] QUALITIES = {"128", "320", "lossless"};

    private final JsonObject catalogue = catalogue();
    private final byte[] image;

    public MusicApiServer() throws IOException {
        super("127.0.0.1", 0);
        try (InputStream in = resource("cover.png")) {
            image = in.readAllBytes();
        }
    }

    /**
     * Starts on a free port and makes it the JVM's HTTP proxy.
     */
    public MusicApiServer startAsProxy() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getListeningPort()));
        return this;
    }

    public static JsonObject catalogue() {
        return JsonParser.parseReader(new InputStreamReader(resource("catalogue.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    public static String streamUrl(String songId, String quality) {
        return API + "source/song/" + songId + "/" + quality;
    }

    static InputStream resource(String name) {
        return MusicApiServer.class.getClassLoader().getResourceAsStream(name);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.startsWith(API + "playlist/")) {
            JsonObject request = JsonParser.parseString(session.getParms().get("requestdata")).getAsJsonObject();
            JsonArray docs = uri.endsWith("/getplaylistbygenre") ? albums(request) : songs(request);
            JsonObject body = new JsonObject();
            body.add("docs", docs);
            return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
        }
        if (uri.startsWith(IMAGE_HOST)) {
            // Every image URL gets the same cover.png bytes, unlike a real image host, which
            // serves each path's own picture.
            return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(image), image.length);
        }
        if (uri.startsWith(API + "source/song/")) {
            // Streams get an empty audio/mpeg body; their playing length comes from the media info
            // that Device.install registers for each stream URL.
            return newFixedLengthResponse(Response.Status.OK, "audio/mpeg", new ByteArrayInputStream(new byte[0]), 0);
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
    }

    /**
     * The genre's albums, `length` of them from `start`.
     */
    private JsonArray albums(JsonObject request) {
        JsonArray docs = new JsonArray();
        JsonElement ids = catalogue.getAsJsonObject("genres").get(request.get("id").getAsString());
        if (ids == null) {
            return docs;
        }
        JsonArray albumIds = ids.getAsJsonArray();
        int start = request.get("start").getAsInt();
        int end = Math.min(albumIds.size(), start + request.get("length").getAsInt());
        for (int i = start; i < end; i++) {
            String albumId = albumIds.get(i).getAsString();
            JsonObject album = catalogue.getAsJsonObject("albums").getAsJsonObject(albumId);
            JsonObject doc = new JsonObject();
            doc.addProperty("playlist_id", albumId);
            for (String key : new String[]{"title", "artist", "cover"}) {
                doc.add(key, album.get(key));
            }
            docs.add(doc);
        }
        return docs;
    }

    /**
     * The playlist's songs, each with its streams by quality.
     */
    private JsonArray songs(JsonObject request) {
        JsonArray docs = new JsonArray();
        JsonObject album = catalogue.getAsJsonObject("albums").getAsJsonObject(request.get("id").getAsString());
        if (album == null) {
            return docs;
        }
        for (JsonElement id : album.getAsJsonArray("songs")) {
            String songId = id.getAsString();
            JsonObject doc = catalogue.getAsJsonObject("songs").getAsJsonObject(songId).deepCopy();
            doc.addProperty("song_id", songId);
            // The lyrics file and thumbnail are fixed values here, not read from the catalogue.
            doc.addProperty("lyrics_file", "");
            doc.addProperty("thumbnail", "thumbs/" + songId + ".jpg");
            JsonObject source = new JsonObject();
            for (String quality : QUALITIES) {
                source.addProperty(quality, streamUrl(songId, quality));
            }
            doc.add("source", source);
            docs.add(doc);
        }
        return docs;
    }
}
