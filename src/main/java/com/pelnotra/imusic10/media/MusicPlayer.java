/*
 * Plays a queue from the shared MyData, either local files or online streams as isOnline selects.
 * arrPos holds list positions in play order and index points into arrPos, so shuffling reorders
 * arrPos alone; myData.pos mirrors the list position now playing. Each load releases the old
 * MediaPlayer, builds a new one and asks the callback to reload the equalizer. initArrIndex must
 * run again after the song list or isOnline changes, since arrPos and maxArr are sized from it.
 */
package com.pelnotra.imusic10.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.pelnotra.imusic10.mydata.MyData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class MusicPlayer implements MediaPlayer.OnCompletionListener {
    private Context mContext;
    private MyData myData;
    private MediaPlayer mMediaPlayer;
    private NextSong nextSong;
    private CallBackCreateNewMediaplayer mCallBackCreateNewMediaplayer;

    /**
     * Position within arrPos, not within the song list.
     */
    private int index;
    private ArrayList<Integer> arrPos;


    /**
     * Queue length set by initArrIndex; next() tests against it, while pre() uses arrPos.size().
     */
    private int maxArr;

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }


    public MusicPlayer(Context context, MyData myData,
                       NextSong nextSong, CallBackCreateNewMediaplayer callBackCreateNewMediaplayer) {
        mContext = context;
        this.myData = myData;
        this.nextSong = nextSong;
        mCallBackCreateNewMediaplayer = callBackCreateNewMediaplayer;
        arrPos = new ArrayList<>();
        initArrIndex();
    }

    public interface CallBackCreateNewMediaplayer {
        void doLoadEqualizer();
    }

    /**
     * Resets arrPos to identity order, so three songs give [0, 1, 2], which drops any shuffle;
     * index is left as it is.
     */
    public void initArrIndex() {
        arrPos.clear();
        if (!myData.isOnline) {
            maxArr = myData.arrSongs.size();
            for (int i = 0; i < myData.arrSongs.size(); i++)
                arrPos.add(i);
        } else {
            maxArr = myData.arrSongsOnline.size();

            for (int i = 0; i < myData.arrSongsOnline.size(); i++)
                arrPos.add(i);
        }
    }

    /**
     * The online branch calls prepare() synchronously, so this blocks until the stream is ready.
     * MediaPlayer.create returns null on failure. The new player starts only while myData.isPlay.
     */
    public void loadMedia() {
        resetMedia();
        if (!myData.isOnline) {
            mMediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(new File(myData.arrSongs.get(arrPos.get(index)).getPathSong())));
        } else {
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(myData.arrSongsOnline.get(arrPos.get(index)).getLow());
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // An unprepared player can't start: it goes, as a failed MediaPlayer.create gives
                // null.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(this);
            // A paused queue stays paused on the new song.
            if (myData.isPlay)
                startMedia();
        }
        // Runs after every load that created a player, whose audio session the effects attach to.
        if (mCallBackCreateNewMediaplayer!= null && mMediaPlayer != null) {
            mCallBackCreateNewMediaplayer.doLoadEqualizer();
        }
    }

    public void startMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.start();
        }
    }

    public void stopMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    public void pauseMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Releases the player: each load creates a new one, so the old one would keep its decoder.
     */
    public void resetMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }


    /**
     * With rep 1, the queue wraps from the last entry to the first, so maxArr 3 and index 2 give
     * 0. Otherwise index advances while entries remain. At the end, rep 0 stops playback and calls
     * complete, and other values change nothing.
     */
    public void next() {
        if (myData.rep == 1) {
            if (index < maxArr - 1)
                index++;
            else
                index = 0;
            loadMedia();
        } else {
            if (index < maxArr - 1) {
                index++;
                loadMedia();

            } else if (myData.rep == 0) {
                stopMedia();
                nextSong.complete();
                return;
            }
        }
        myData.pos = arrPos.get(index);

    }

    /**
     * Mirror of next(): rep 1 wraps from the first entry to the last, and other values stay at the
     * first entry.
     */
    public void pre() {
        if (myData.rep == 1) {
            if (index > 0)
                index--;
            else
                index = arrPos.size() - 1;
            loadMedia();
        } else {
            if (index > 0) {
                index--;
                loadMedia();

            }
        }
        myData.pos = arrPos.get(index);

    }

    /**
     * Returns whole seconds, truncated, so 2500 ms reads as 2.
     */
    public int getCurrent() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getCurrentPosition() / 1000;
        return 0;
    }

    /**
     * Takes seconds, so pos 90 seeks to 90000 ms.
     */
    public void setCurrent(int pos) {
        if (mMediaPlayer != null)
            mMediaPlayer.seekTo(pos * 1000);
    }

    /**
     * When shuffle is turned on, arrPos is permuted and index is found from the entry holding
     * myData.pos, so the same song keeps playing. When it is turned off, sorting restores identity
     * order, where entry i holds i, so index can be set to myData.pos directly.
     */
    public void shuffle(boolean isShuffle) {
        if (isShuffle) {
            Collections.shuffle(arrPos);
            for (int i = 0; i < arrPos.size(); i++) {
                if (arrPos.get(i) == myData.pos) {
                    index = i;
                    return;
                }
            }

        } else {
            Collections.sort(arrPos);
            index = myData.pos;
        }
    }

    /**
     * Maps a list position to its place in arrPos, so arrPos [2, 0, 1] with index 0 gives 1. A
     * position that is not found leaves index unchanged.
     */
    public void setIndex(int index) {
        for (int i = 0; i < arrPos.size(); i++) {
            if (arrPos.get(i) == index) {
                this.index = i;
                break;
            }
        }
    }


    /**
     * rep 2 reloads the same entry instead of advancing; nextSong() runs in either case.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (myData.rep != 2)
            next();
        else
            loadMedia();
        nextSong.nextSong();
    }
}
