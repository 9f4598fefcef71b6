package com.pelnotra.imusic10.item;

/**
 * Read-only record of one online album. playlistId is what AsyncTackLoadSongs asks for, and cover
 * the full image URL.
 */
public class ItemAlbumsOnline {
    private String playlistId;
    private String title;
    private String artist;
    private String cover;

    public ItemAlbumsOnline(String playlistId, String title, String artist, String cover) {
        this.playlistId = playlistId;
        this.title = title;
        this.artist = artist;
        this.cover = cover;
    }

    public String getPlaylistId() {
        return playlistId;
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
