package com.pelnotra.imusic10.asynctackloadalbum;

/**
 * One album entry of the "docs" array. The fields take their JSON keys from their own names.
 */
public class DocAlbums {

    private String playlist_id;

    private String title;

    private String artist;

    /**
     * A path on the image host; FragmentAlbumOnline prefixes the host.
     */
    private String cover;

    public String getPlaylist_id() {
        return playlist_id;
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
