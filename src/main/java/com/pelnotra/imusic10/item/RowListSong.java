/*
 * Record for one local track, built by GetMusic from a MediaStore row; MusicPlayer plays the file
 * at getPathSong().
 */
package com.pelnotra.imusic10.item;

public class RowListSong {
    private String titleSong;
    private String name;
    private String pathSong;
    private long dru;
    private long  albumId;
    /**
     * Public flag that the constructor does not set, so it starts false; it is the only mutable
     * field.
     */
    public boolean choose;


    public RowListSong(String titleSong, String name, String pathSong, long dru,long albumId) {
        this.titleSong = titleSong;
        this.name = name;
        this.pathSong = pathSong;
        this.dru=dru;
        this.albumId=albumId;
    }

    public String getTitleSong() {
        return titleSong;
    }

    public String getName() {
        return name;
    }

    public String getPathSong() {
        return pathSong;
    }

    public long getDru() {
        return dru;
    }

    public long getAlbumId() {
        return albumId;
    }
}
