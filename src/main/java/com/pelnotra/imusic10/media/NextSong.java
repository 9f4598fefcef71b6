/*
 * MusicPlayer calls nextSong after each track ends and complete when the queue ends.
 */
package com.pelnotra.imusic10.media;

public interface NextSong {
    void nextSong();
    void complete();
}
