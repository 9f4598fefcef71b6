/*
 * Drives the Genres tab through its online album screen against the local music API. It covers the
 * first and next pages, the loading dialog with its Try again and Cancel buttons, starting an
 * album's first song, and failures of the network, the song list and the stream. Network loss is
 * staged by clearing the device's active network and stopping the API server. settle() runs the
 * queued main-thread work with a cap, so a request loop fails the test instead of hanging it.
 */
package com.pelnotra.imusic10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotra.imusic10.dialog.MyDialog;
import com.pelnotra.imusic10.host.MusicApiServer;
import com.pelnotra.imusic10.item.ItemAlbumsOnline;
import com.pelnotra.imusic10.service.ServicePlaySong;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumsOnlineTest extends AppCase {
    /**
     * Holds the network info saved by network(false) for network(true) to restore, so a test must
     * take the network down before bringing it up.
     */
    private NetworkInfo network;

    @Test
    public void genreOpensItsAlbumsOverHiddenTabsAndBackReturns() {
        MainActivity activity = launch();
        app().getSharedPreferences("five_stars_dialog", Context.MODE_PRIVATE).edit().putBoolean("rated", true).commit();

        ListView albums = tapPop(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof MyDialog && loading.isShowing());
        // The loading view has no action button. The Try again state further on is the same dialog
        // with one.
        assertNull(loading.findViewById(R.id.btn_action));
        assertEquals(View.GONE, activity.findViewById(R.id.rg_mode).getVisibility());
        settle();
        // The first page holds 15 albums. Selecting the last one asks for the next page, which
        // brings the total to 17.
        assertEquals(15, albums.getCount());
        assertFalse(loading.isShowing());
        albums.setSelection(14);
        settle();
        assertEquals(17, albums.getCount());

        activity.onBackPressed();
        idle();
        // Back removes the album screen and brings back the tabs and the five genre names.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rg_mode).getVisibility());
        ListView genres = activity.findViewById(R.id.lv_genres);
        assertEquals(5, genres.getCount());
        assertEquals("Pop", genres.getItemAtPosition(0));
    }

    @Test
    public void withoutNetworkTryAgainReloadsAndCancelCloses() throws IOException {
        MainActivity activity = launch();
        network(false);
        ListView albums = tapPop(activity);
        settle();
        MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
        Button tryAgain = dialog.findViewById(R.id.btn_action);
        assertEquals("Try again", tryAgain.getText().toString());
        // Offline, no album arrives and the dialog offers Try again.
        assertEquals(0, albums.getCount());

        tryAgain.performClick();
        settle();
        // Try again while still offline leaves the dialog up, still with its button.
        assertTrue(dialog.isShowing());
        network(true);
        dialog.findViewById(R.id.btn_action).performClick();
        assertTrue(dialog.isShowing());
        // Once online, Try again turns the same dialog into the loading view until the page lands.
        assertNull(dialog.findViewById(R.id.btn_action));
        settle();
        assertEquals(15, albums.getCount());
        assertFalse(dialog.isShowing());

        network(false);
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        settle();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog without opening the player.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingAnAlbumStreamsItsFirstSongAndOpensThePlayer() {
        MainActivity activity = launch();
        ListView albums = tapPop(activity);
        settle();

        albums.performItemClick(albums.getChildAt(0), 0, 0);
        settle();
        deliverServiceIntents();
        assertTrue(myData().isOnline);
        assertEquals(2, myData().arrSongsOnline.size());
        MediaPlayer player = ServicePlaySong.musicPlayer.getmMediaPlayer();
        assertTrue(player.isPlaying());
        // The album's two songs become the online list, and the first one streams from its URL
        // with "128".
        assertEquals(DataSource.toDataSource(MusicApiServer.streamUrl("s001", "128")), shadowOf(player).getDataSource());

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlay.class.getName(), play.getComponent().getClassName());
        ActivityPlay screen = Robolectric.buildActivity(ActivityPlay.class, play).setup().get();
        // The player screen built from the started intent shows the first track's title.
        assertEquals("Pop 1 Track 1", ((TextView) screen.findViewById(R.id.tv_play_title)).getText().toString());
    }

    /** Try again after an album was tapped offline plays that album. */
    @Test
    public void tryAgainAfterAnOfflineAlbumTapPlaysTheAlbum() throws IOException {
        MainActivity activity = launch();
        ListView albums = tapPop(activity);
        settle();
        network(false);
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        settle();
        network(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        settle();
        // The retry repeats the album tap rather than the page request: the list stays at 15, and
        // the songs loaded are the second album's.
        assertEquals(15, albums.getCount());
        assertEquals("Pop 2 Track 1", myData().arrSongsOnline.get(0).getTitle());
        assertEquals(ActivityPlay.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A failed song list closes the loading view, which has no buttons. */
    @Test
    public void aFailedSongListClosesTheLoadingDialog() {
        ListView albums = tapPop(launch());
        settle();
        // The device still reports a network, so only the request itself fails.
        server.stop();
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A stream that can't be reached is not started: a player call in a wrong state fails the test. */
    @Test
    public void anUnreachableStreamIsNotStarted() {
        // Setting this stream as data source throws. ASSERT makes any later player call in a wrong
        // state throw too, so the test passes only if playback was not started.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MusicApiServer.streamUrl("s001", "128")),
                new IOException("unreachable"));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ListView albums = tapPop(launch());
        settle();
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        settle();
        deliverServiceIntents();
        assertTrue(myData().isOnline);
        MediaPlayer player = ServicePlaySong.musicPlayer.getmMediaPlayer();
        assertTrue(player == null || !player.isPlaying());
    }

    /** Scrolling on while a page loads asks for nothing more; each page starts after the albums listed. */
    @Test
    public void loadMoreAsksOncePerPageFromTheListedCount() {
        ListView albums = tapPop(launch());
        settle();

        // Pages are delivered on the main looper, so nothing arrives during these scrolls. A
        // second request for the same page would show as repeated titles after settle.
        while (albums.canScrollList(1)) {
            albums.scrollListBy(100);
        }
        settle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < albums.getCount(); i++) {
            titles.add(((ItemAlbumsOnline) albums.getItemAtPosition(i)).getTitle());
        }
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 17; i++) {
            expected.add("Pop Album " + i);
        }
        // Expects 15 titles from the first page, then 2 from the second, in order and each once.
        assertEquals(expected, titles);
    }

    /** Opens the Genres tab and taps Pop; returns the album list, its first page not yet delivered. */
    private static ListView tapPop(MainActivity activity) {
        activity.findViewById(R.id.rb_genres).performClick();
        idle();
        ListView genres = activity.findViewById(R.id.lv_genres);
        genres.performItemClick(genres.getChildAt(0), 0, 0);
        // Commits the fragment change now, before the list is looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.findViewById(R.id.lv_genres);
    }

    /** Idles the main looper, failing rather than hanging if the app keeps requesting pages. */
    private static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idle() would never return if each task posted another. Capping the run at 200 tasks
        // makes that case fail.
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue("the app keeps requesting", looper.isIdle());
    }

    /** No network: the device reports none and the API is unreachable. */
    private void network(boolean up) throws IOException {
        ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
        if (up) {
            shadowOf(manager).setActiveNetworkInfo(network);
            // A new server replaces the stopped one, and stopHost stops whichever is current.
            server = new MusicApiServer().startAsProxy();
        } else {
            // The network info is saved before clearing so that network(true) can restore it.
            network = manager.getActiveNetworkInfo();
            shadowOf(manager).setActiveNetworkInfo(null);
            server.stop();
        }
    }
}
