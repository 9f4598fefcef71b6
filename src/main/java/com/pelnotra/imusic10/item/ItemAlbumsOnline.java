package com.pelnotra.imusic10.item;

/**
 * Read-only record of one online album. url holds the playlist id that AsyncTackLoadSongs asks
 * for, and cover the full image URL.
 */
public class ItemAlbumsOnline {
    private String url;
    private String title;
    private String artist;
    private String cover;

    public ItemAlbumsOnline(String url, String title, String artist, String cover) {
        this.url = url;
        this.title = title;
        this.artist = artist;
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }
}
