/*
 * Launches the main screen and checks the state the start leaves: the splash hidden, the scanned
 * songs listed on the Songs tab, and a default equalizer setting already saved.
 */
package com.pelnotra.imusic10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import com.pelnotra.imusic10.item.RowListSong;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LaunchTest extends AppCase {

    @Test
    public void launchScansTheMusicAndShowsTheSongsTab() {
        MainActivity activity = launch();

        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        StickyListHeadersListView list = activity.findViewById(R.id.list_song);
        ListAdapter songs = list.getAdapter();
        // The notification chime is not flagged as music and stays out.
        assertEquals(5, songs.getCount());
        assertEquals("Across the River", ((RowListSong) songs.getItem(0)).getTitleSong());
        // The setting is stored as JSON, and its isCustom field is false before any choice is
        // made.
        assertTrue(app().getSharedPreferences("name_share_equalizer", Context.MODE_PRIVATE)
                .getString("key_equalizer", "").contains("\"isCustom\":false"));
    }
}
