/*
 * One song from the song-list response, filled by Gson through field names that match the JSON
 * keys. The "source" object is the exception and becomes a Quality of stream links. duration stays
 * as text, and AdapterListSongPlay parses it as whole seconds.
 */
package com.pelnotra.imusic10.asynctackloadalbum;

import com.google.gson.annotations.SerializedName;

public class Source {

    @SerializedName("source")
    private Quality quality;

    private String lyrics_file;

    private String song_id;

    private String artist;

    private String title;

    private String thumbnail;

    private String duration;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getLyrics_file() {
        return lyrics_file;
    }

    public Quality getQuality() {
        return quality;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSong_id() {
        return song_id;
    }
}
