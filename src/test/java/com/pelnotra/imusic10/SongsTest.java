/*
 * Tests the Songs tab of the main screen: search filtering, the sticky section headers, and
 * tapping a song, Shuffle All or the now-playing bar. Tapping a song or Shuffle All queues the
 * whole local list, starts the service and opens the now-playing screen. The static text and
 * assertPlays helpers are also used by PlayerTest.
 */
package com.pelnotra.imusic10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.imusic10.adapter.AdapterMusic;
import com.pelnotra.imusic10.item.RowListSong;
import com.pelnotra.imusic10.service.ServicePlaySong;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SongsTest extends AppCase {
    private MainActivity main;

    @Before
    public void open() {
        main = launch();
    }

    private AdapterMusic songs() {
        return (AdapterMusic) ((StickyListHeadersListView) main.findViewById(R.id.list_song)).getAdapter();
    }

    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's current items, so the titles reflect any search filter.
        for (int i = 0; i < songs().getCount(); i++) titles.add(songs().getItem(i).getTitleSong());
        return titles;
    }

    private TextView search(String text) {
        TextView box = main.findViewById(R.id.edtSearchSongs);
        box.setText(text);
        return box;
    }

    private ActivityPlay opened() {
        return Robolectric.buildActivity(ActivityPlay.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The service's player holds song i of the queue and plays it. */
    static void assertPlays(int i) {
        assertEquals(i, myData().pos);
        MediaPlayer player = ServicePlaySong.musicPlayer.getmMediaPlayer();
        RowListSong song = myData().arrSongs.get(i);
        // The check compares file URIs, so it proves the right file was loaded, not just the right
        // index.
        assertEquals(DataSource.toDataSource(app(), Uri.fromFile(new File(song.getPathSong()))),
                shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void searchKeepsTitleOrArtistMatches() {
        // Search ignores case and also matches the artist, so LANE keeps the two songs by that
        // artist.
        search("LANE");
        assertEquals(Arrays.asList("Across the River", "City Rain"), shown());
        // Sections are rebuilt from the filtered list: A and C only, with C starting at row 1.
        assertEquals(Arrays.asList('A', 'C'), Arrays.asList(songs().getSections()));
        assertEquals(1, songs().getPositionForSection(1));
        search("bright");
        assertEquals(Arrays.asList("Bright Lights"), shown());
        // An empty query restores all five songs.
        search("");
        assertEquals(5, shown().size());
    }

    @Test
    public void tappingASongQueuesAllAndPlaysIt() {
        tapSong(main, 1);
        // All five songs are queued, not just the tapped one.
        assertEquals(5, myData().arrSongs.size());
        assertPlays(1);
        assertEquals("Blue Hour", text(opened(), R.id.tv_play_title));
    }

    @Test
    public void tapInFilteredListPlaysTheSongAtItsFullListIndex() {
        // The filter leaves one row, at position 0, whose full-list index is 4, and that index is
        // the one played.
        search("road");
        tapSong(main, 0);
        assertPlays(4);
        // The tap also clears the search box.
        assertEquals("", search("").getText().toString());
        assertEquals(5, shown().size());
    }

    /** Two songs share a title: the tapped one plays, not the first with that title. */
    @Test
    public void tapPlaysTheTappedSongOfTwoWithOneTitle() {
        // Reflection gives song 4 the title of song 0, so a lookup by title would play song 0
        // instead.
        ReflectionHelpers.setField(main.arrSongs.get(4), "titleSong", "Across the River");
        tapSong(main, 4);
        assertPlays(4);
    }

    /** On a device without music, Shuffle All starts nothing. */
    @Test
    public void shuffleAllWithoutSongsStartsNothing() {
        // With the list emptied, Shuffle All must start neither the service nor an activity.
        main.arrSongs.clear();
        main.findViewById(R.id.tv_fragment_shuffle).performClick();
        assertNull(shadowOf(app()).getNextStartedService());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** After an online album, Shuffle All goes back to the local songs. */
    @Test
    public void shuffleAllPlaysARandomSongInRandomMode() {
        // isOnline is set first to show that Shuffle All switches back to the local songs.
        myData().isOnline = true;
        main.findViewById(R.id.tv_fragment_shuffle).performClick();
        deliverServiceIntents();
        assertTrue(myData().random);
        // The position is random, so the check uses whatever pos was chosen.
        assertPlays(myData().pos);
        assertEquals(R.drawable.random_song_active, shadowOf(((ImageView)
                opened().findViewById(R.id.im_random)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nowPlayingBarOpensTheCurrentSong() {
        tapSong(main, 2);
        // Takes the activity started by the tap, so opened() then gets the one started by the bar.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.ll_layout_popup_playing).performClick();
        assertEquals("Bright Lights", text(opened(), R.id.tv_play_title));
    }

    @Test
    public void sectionsGroupTitlesByFirstLetter() {
        AdapterMusic adapter = songs();
        assertEquals(Arrays.asList('A', 'B', 'C', 'S'), Arrays.asList(adapter.getSections()));
        // Section -1 gives the first row, and section 9, past the four sections, gives the S row
        // at 4.
        assertEquals(0, adapter.getPositionForSection(-1));
        assertEquals(3, adapter.getPositionForSection(2));
        assertEquals(4, adapter.getPositionForSection(9));
        // Row 2 falls in section B, index 1, and row 4 in section S, index 3.
        assertEquals(1, adapter.getSectionForPosition(2));
        assertEquals(3, adapter.getSectionForPosition(4));
        // Rows with the same first letter share a header id.
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        TextView header = adapter.getHeaderView(2, null, null).findViewById(R.id.tvHeader);
        assertEquals("B", header.getText().toString());
    }
}
