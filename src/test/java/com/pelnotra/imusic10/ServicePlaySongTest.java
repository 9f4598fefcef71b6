/*
 * Checks the playback service's notification and its headset handling. After a song is tapped on
 * the main screen, the notification's buttons are clicked and their intents delivered, and headset
 * plug broadcasts are sent. assertPlaying then checks that the shared state, the player and the
 * play icon agree.
 */
package com.pelnotra.imusic10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.imusic10.service.ServicePlaySong;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ServicePlaySongTest extends AppCase {

    @Test
    public void playsOnNotifiesWithWorkingButtonsAndFollowsTheHeadset() {
        ServicePlaySong s = play(3);
        assertShown("City Rain", "Mira Lane");

        press(R.id.imNoNext);
        assertShown("Summer Road", "The Tides");
        press(R.id.imNoPre);
        assertShown("City Rain", "Mira Lane");
        press(R.id.imNoPlay);
        assertPlaying(false);
        press(R.id.imNoPlay);
        assertPlaying(true);

        // Plugging in and then unplugging pauses, and plugging in again resumes.
        headset(1);
        headset(0);
        assertPlaying(false);
        headset(1);
        assertPlaying(true);

        // 222 s outlasts the rest of the current song, so playback moves on to the next song by
        // itself.
        playFor(222);
        assertShown("Summer Road", "The Tides");
        assertPlaying(true);

        press(R.id.imNoClose);
        // Close makes the service stop itself.
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void nextWhilePausedAndTheQueueEndShowPlay() {
        play(3);
        press(R.id.imNoPlay);
        press(R.id.imNoNext);
        assertShown("Summer Road", "The Tides");
        assertPlaying(false);
        press(R.id.imNoPlay);
        assertPlaying(true);
        // Next on the last song wraps to the first song but leaves playback paused.
        press(R.id.imNoNext);
        assertShown("Across the River", "Mira Lane");
        assertPlaying(false);
    }

    @Test
    public void unplugWithoutAPlugSeenLeavesPlaybackOn() {
        play(0);
        // An unplug with no plug broadcast before it must not pause.
        headset(0);
        assertPlaying(true);
    }

    /** With a headset plugged in, a service started again after Close plays on request only. */
    @Test
    public void aHeadsetAlreadyPluggedInStartsNothingByItself() {
        MainActivity main = launch();
        tapSong(main, 0);
        press(R.id.imNoClose);
        // The service is destroyed and cleared, so the next start creates a new one.
        service.destroy();
        service = null;
        // The sticky plug broadcast is already there when the new service starts, and it must not
        // start playback.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ActivityPlay screen = Robolectric.buildActivity(ActivityPlay.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.im_play).performClick();
        deliverServiceIntents();
        assertPlaying(true);
        // A later unplug still pauses.
        headset(0);
        assertPlaying(false);
    }

    private ServicePlaySong play(int position) {
        return tapSong(launch(), position);
    }

    private void assertShown(String title, String artist) {
        for (boolean big : new boolean[]{false, true}) {
            // The small and big notification layouts must both show the title and artist.
            View v = notificationView(big);
            assertEquals(title, ((TextView) v.findViewById(R.id.tvNoTitle)).getText().toString());
            assertEquals(artist, ((TextView) v.findViewById(R.id.tvNoArtist)).getText().toString());
        }
    }

    /** Taps a notification button; its PendingIntent starts the service as Android would. */
    private void press(int button) {
        notificationView(false).findViewById(button).performClick();
        deliverServiceIntents();
    }

    private static void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void headset(int state) {
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        idle();
    }

    /** Player, state and the notification's play button agree. */
    private void assertPlaying(boolean playing) {
        assertEquals(playing, myData().isPlay);
        assertEquals(playing, ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        ImageView button = notificationView(false).findViewById(R.id.imNoPlay);
        assertEquals(playing ? R.drawable.sel_pause_song_play : R.drawable.sel_im_play_song,
                shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
