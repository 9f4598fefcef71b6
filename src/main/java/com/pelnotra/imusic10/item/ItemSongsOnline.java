/*
 * Read-only record for one online track, with every field a String, including duration. In the
 * constructor, thumbnail comes fifth, before low and high, which differs from the field order, so
 * swapped arguments compile silently.
 */
package com.pelnotra.imusic10.item;

public class ItemSongsOnline {
    private String title;
    private String artist;
    private String duration;
    private String lyrics_file;
    /**
     * Two source strings per track; MusicPlayer reads only low, as the stream it plays.
     */
    private String low;
    private String high;
    private String song_id;
    private String thumbnail;

    public ItemSongsOnline(String title, String artist, String duration, String lyrics_file, String thumbnail, String low, String high, String song_id) {
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.lyrics_file = lyrics_file;
        this.low = low;
        this.high = high;
        this.song_id = song_id;
        this.thumbnail = thumbnail;
    }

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

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getSong_id() {
        return song_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
