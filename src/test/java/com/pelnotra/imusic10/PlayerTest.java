/*
 * Drives the now-playing screen, ActivityPlay, reached by tapping a song on the main screen. It
 * checks that the screen's buttons, seek and volume bars, visualizer and queue list act on the
 * playback service's player and the shared state. Each test starts with play(i), then clicks views
 * and runs deliverServiceIntents before asserting, so checks see the service's side as well as the
 * screen. A song's end comes from idling the main looper past the remaining duration. The default
 * time zone is switched to a half-hour offset before each test and restored after it.
 */
package com.pelnotra.imusic10;

import static com.pelnotra.imusic10.SongsTest.assertPlays;
import static com.pelnotra.imusic10.SongsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnotra.imusic10.adapter.AdapterListSongPlay;
import com.pelnotra.imusic10.item.RowListSong;
import com.pelnotra.imusic10.service.ServicePlaySong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class PlayerTest extends AppCase {
    /**
     * Captured once when the class loads, so restoreZone puts back the zone that was active before
     * any test changed it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private ActivityPlay screen;

    /** Times show the same in a zone whose offset is not a whole hour. */
    @Before
    public void halfHourZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Taps song i on the Songs tab and opens the ActivityPlay it starts. */
    private void play(int i) {
        MainActivity main = launch();
        tapSong(main, i);
        // Robolectric only records the intent the tap started, so a fresh ActivityPlay is built
        // from that intent and set up.
        screen = Robolectric.buildActivity(ActivityPlay.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Each click is followed by deliverServiceIntents, so the caller's assertions see the
        // service's reaction as well as the screen's.
        deliverServiceIntents();
    }

    private static void endSong() {
        // Remaining time is duration minus position. The extra 500 ms idles past the end so the
        // song's end is handled. For example, a 185000 ms song at 30000 ms idles 155500 ms.
        int left = ServicePlaySong.musicPlayer.getmMediaPlayer().getDuration()
                - ServicePlaySong.musicPlayer.getmMediaPlayer().getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left + 500));
    }

    private int icon(int id) {
        // Gives the drawable resource id the icon came from, so tests compare icons by R.drawable
        // id instead of by bitmap.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The screen and the notification show the album's art (cover.png, 32x32), or disk_player without. */
    private void assertArt(boolean art) {
        // Both the screen's album image and the small notification layout are checked, so the art
        // must be set in both places.
        ImageView[] views = {screen.findViewById(R.id.im_album), notificationView(false).findViewById(R.id.imNoTitle)};
        for (ImageView view : views) {
            if (art) {
                assertEquals(32, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            } else {
                assertEquals(R.drawable.disk_player, shadowOf(view.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void nowPlayingScreenControlsPlayback() {
        play(0);
        assertEquals("Across the River", text(screen, R.id.tv_play_title));
        assertEquals("Mira Lane", text(screen, R.id.tv_play_name));
        // The position text is 1-based: queue index 0 shows as 1 Of 5.
        assertEquals("1 Of 5", text(screen, R.id.tv_pos));
        assertEquals("03:05", text(screen, R.id.tv_play_dru));
        assertArt(true);
        assertEquals(R.drawable.sel_pause, icon(R.id.im_play));

        click(R.id.im_play);
        assertFalse(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        assertEquals(R.drawable.sel_play, icon(R.id.im_play));
        click(R.id.im_play);
        assertEquals(R.drawable.sel_pause, icon(R.id.im_play));

        MediaPlayer first = ServicePlaySong.musicPlayer.getmMediaPlayer();
        click(R.id.im_next);
        // Next must release the old player, which leaves it in the END state, before the new song
        // plays.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertPlays(1);
        assertEquals("Blue Hour", text(screen, R.id.tv_play_title));
        assertEquals("2 Of 5", text(screen, R.id.tv_pos));
        // The second song has no album art, so both views fall back to disk_player.
        assertArt(false);
        click(R.id.im_pre);
        assertPlays(0);

        // Turning shuffle on keeps the current song, index 0, playing.
        click(R.id.im_random);
        assertEquals(R.drawable.random_song_active, icon(R.id.im_random));
        assertPlays(0);
        click(R.id.im_random);
        assertEquals(R.drawable.random_song, icon(R.id.im_random));
        // Each click advances rep by one modulo 3 (0, 1, 2, back to 0), and the icon follows.
        // songEndFollowsTheRepeatMode shows what each value does at a song's end.
        int[] repeatIcons = {R.drawable.repeat_active, R.drawable.repeat_active_one, R.drawable.repeat};
        for (int i = 0; i < 3; i++) {
            click(R.id.im_rep);
            assertEquals(repeatIcons[i], icon(R.id.im_rep));
            assertEquals((i + 1) % 3, myData().rep);
        }

        SeekBar seek = screen.findViewById(R.id.sb_play);
        seek.setProgress(30);
        // setProgress from code does not call onStopTrackingTouch, so the listener is called
        // directly to report the released thumb at 30.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        deliverServiceIntents();
        // The ticks come a second apart, so any tick within 2 s of the seek reports 31.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals("00:31", text(screen, R.id.tv_play_sec));
        assertEquals(31, seek.getProgress());

        ((SeekBar) screen.findViewById(R.id.sb_vol)).setProgress(3);
        // Moving the volume bar to 3 sets the music stream volume to 3.
        assertEquals(3, ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC));

        // A capture on the service's visualizer must reach the screen's visualizer view. Its
        // mBytes field is read by reflection.
        Shadow.<ShadowVisualizer>extract(ServicePlaySong.mVisualizer).triggerDataCapture();
        idle();
        assertNotNull(ReflectionHelpers.getField(screen.findViewById(R.id.viewViSualizer), "mBytes"));

        click(R.id.im_list);
        ListView queue = screen.findViewById(R.id.lv_play);
        assertEquals(View.VISIBLE, queue.getVisibility());
        // Queue rows format durations the same way as the screen, mm:ss.
        assertEquals("03:05", ((TextView) queue.getAdapter().getView(0, null, queue)
                .findViewById(R.id.tv_item_play_dru)).getText().toString());
        // performItemClick needs a row view, and getView with a null convertView builds one.
        queue.performItemClick(queue.getAdapter().getView(3, null, queue), 3, 3);
        deliverServiceIntents();
        assertPlays(3);
        assertEquals("City Rain", text(screen, R.id.tv_play_title));

        click(R.id.im_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void queueShowsTheHoursOfAnHourLongSong() {
        ArrayList<RowListSong> songs = new ArrayList<>();
        // 3905000 ms is 3905 s, which is 1 h 5 min 5 s, so the row must switch to h:mm:ss.
        songs.add(new RowListSong("Live Set", "The Tides", "/sdcard/Music/live.mp3", 3_905_000, 2));
        // The adapter is built directly, outside any activity, with a bare FrameLayout as the
        // parent for inflation.
        View row = new AdapterListSongPlay(app(), null, songs, 0, false).getView(0, null, new FrameLayout(app()));
        assertEquals("1:05:05", ((TextView) row.findViewById(R.id.tv_item_play_dru)).getText().toString());
    }

    @Test
    public void songEndFollowsTheRepeatMode() {
        play(4);
        // With rep 2, the end of song 4 replays song 4.
        myData().rep = 2;
        endSong();
        assertPlays(4);
        // With rep 1, the end of the last song, index 4, wraps to index 0.
        myData().rep = 1;
        endSong();
        assertPlays(0);
        click(R.id.im_pre);
        assertPlays(4);
        // With rep 0, the end of the last song stops playback. The position resets to 0 and the
        // screen shows the first song, which Play then starts.
        myData().rep = 0;
        endSong();
        assertEquals(0, myData().pos);
        assertFalse(myData().isPlay);
        assertFalse(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        assertEquals("1 Of 5", text(screen, R.id.tv_pos));
        click(R.id.im_play);
        assertPlays(0);
    }

    @Test
    public void nextWhilePausedStaysPausedOnTheNextSong() {
        play(0);
        click(R.id.im_play);
        // Next while paused loads the next song but must not resume playback.
        click(R.id.im_next);
        assertEquals(1, myData().pos);
        assertFalse(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        assertEquals(R.drawable.sel_play, icon(R.id.im_play));
        click(R.id.im_play);
        assertPlays(1);
        assertEquals(R.drawable.sel_pause, icon(R.id.im_play));
    }

    @Test
    public void shuffleKeepsTheCurrentSongAndUnshuffleRestoresOrder() {
        play(2);
        click(R.id.im_random);
        myData().rep = 1;
        // With rep 1 and shuffle on, five Next presses from index 2 must land on five distinct
        // positions and end back on 2. So each song comes once before any repeats.
        Set<Integer> visited = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            click(R.id.im_next);
            visited.add(myData().pos);
        }
        assertEquals(5, visited.size());
        assertPlays(2);
        // Turning shuffle off restores list order, so Next from 2 goes to 3.
        click(R.id.im_random);
        click(R.id.im_next);
        assertPlays(3);
    }
}
