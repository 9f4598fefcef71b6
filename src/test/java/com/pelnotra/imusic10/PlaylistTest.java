/*
 * Tests the Playlists tab of the main screen. Playlists are stored as a Gson JSON list under
 * key_playlist in the preferences file: seed writes it before the tab opens, and saved reads it
 * back after an action. The tab's list has a header row at position 0, holding the new-playlist
 * button and three most-played tiles, then one row per playlist, so names and setting shift
 * indexes by one. The form and the image picker are activities started for a result. The helpers
 * build them from the recorded intent and pass their result back by hand through deliver or
 * receiveResult.
 */
package com.pelnotra.imusic10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.imusic10.adapter.AdapterPlaylist;
import com.pelnotra.imusic10.item.ItemPlaylist;
import com.pelnotra.imusic10.item.RowListSong;
import com.pelnotra.imusic10.service.ServicePlaySong;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaylistTest extends AppCase {

    @Test
    public void playlistsTabListsTheSavedPlaylistsUnderTheMostPlayed() {
        MainActivity main = launch();
        // Play counts 1, 5, 0 and 3 put B (5), D (3) and A (1) in the three tiles, while the list
        // keeps saved order.
        seed(playlist("A", 1), playlist("B", 5), playlist("C", 0), playlist("D", 3));
        ListView list = openTab(main);

        assertEquals(Arrays.asList("A", "B", "C", "D"), names(list));
        View header = row(list, 0);
        assertEquals(Arrays.asList("B", "D", "A"), Arrays.asList(text(header, R.id.tv_one),
                text(header, R.id.tv_two), text(header, R.id.tv_three)));
    }

    @Test
    public void newPlaylistIsNamedPicturedFilledAndSavedAtTheEnd() {
        MainActivity main = launch();
        seed(playlist("Old", 0));
        ListView list = openTab(main);

        newPlaylist(list);
        // Cancel must finish the form and leave the saved list unchanged.
        Activity form = form(main);
        form.findViewById(R.id.tv_cancel).performClick();
        deliver(main, form);
        assertEquals(Arrays.asList("Old"), names(list));

        newPlaylist(list);
        form = form(main);
        form.findViewById(R.id.im_playlist).performClick();
        // The picture tap starts ActivityPickImage for a result. That activity is built from the
        // intent and in turn asks for an image with ACTION_PICK on external images.
        Activity picker = Robolectric.buildActivity(ActivityPickImage.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The gallery result returns image 1's content URI to the picker, whose own result is then
        // passed on to the form.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertBeach(form.findViewById(R.id.im_playlist));

        form.findViewById(R.id.ll_add_song).performClick();
        idle();
        // The add-song dialog lists the songs in order, and tapping rows 0, 2 and 3 checks them.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_add_song);
        for (int pos : new int[] {0, 2, 3}) {
            choices.performItemClick(row(choices, pos), pos, pos);
        }
        assertTrue(((CheckBox) row(choices, 2).findViewById(R.id.cb_choose)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_done).performClick();
        ListView added = form.findViewById(R.id.lv_song_added);
        // Long-pressing the first added song and confirming removes it, which leaves songs 2 and
        // 3.
        added.getOnItemLongClickListener().onItemLongClick(added, row(added, 0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_remove_ok).performClick();
        form.findViewById(R.id.tv_ok).performClick();
        deliver(main, form);

        // No name was typed, so the playlist is saved as iMusic, appended after the existing one.
        assertEquals(Arrays.asList("Old", "iMusic"), names(list));
        ItemPlaylist created = saved().get(1);
        assertEquals(Arrays.asList("Bright Lights", "City Rain"), titles(created.arrSong));
        // Row 2 is the new playlist, because row 0 is the header. Both playlists have 0 plays and
        // ties keep list order, so it also fills the second tile.
        assertBeach(row(list, 2).findViewById(R.id.im_playlist));
        assertBeach(row(list, 0).findViewById(R.id.im_two));
        // Opening Update on the new playlist must show its stored picture in the form again.
        setting(list, 1, R.id.tv_dialog_update_update);
        assertBeach(form(main).findViewById(R.id.im_playlist));
    }

    /** The main screen recreated while the form is open, as on rotation: the new playlist is still added. */
    @Test
    public void newPlaylistSavedAcrossARecreatedMainScreenIsAdded() {
        // The controller is kept so this same main screen can later be paused, saved and
        // destroyed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        seed(playlist("Old", 0));
        newPlaylist(openTab(controller.get()));
        // The request is kept so it can be answered with its own request code after the screen is
        // recreated.
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(ActivityNewPlaylist.class, request.intent).setup().get();
        form.findViewById(R.id.tv_ok).performClick();

        Bundle state = new Bundle();
        // The screen saves its state and is destroyed before the form's result arrives. The result
        // must then reach the new instance built from that state.
        controller.pause().stop().saveInstanceState(state).destroy();
        // As Android does, the result comes before the new screen resumes and lists the songs.
        controller = Robolectric.buildActivity(MainActivity.class).create(state).start();
        shadowOf(controller.get()).callOnActivityResult(request.requestCode, shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
        // Only the saved preferences are checked, since the recreated screen's tab is never
        // opened.
        assertEquals(Arrays.asList("Old", "iMusic"), savedNames());
    }

    /** The image shows the device's picture, the 48x32 beach.png of stubs/data. */
    private static void assertBeach(ImageView view) {
        Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Arrays.asList(48, 32), Arrays.asList(picture.getWidth(), picture.getHeight()));
    }

    @Test
    public void settingsIconCancelsRemovesOrUpdatesInPlace() {
        MainActivity main = launch();
        // B gets 4 plays and song 1, so the update test can check that both survive a rename.
        seed(playlist("A", 0), playlist("B", 4, main.arrSongs.get(1)), playlist("C", 0));
        ListView list = openTab(main);

        // The index counts playlists only, and setting adds one for the header. Cancel changes
        // nothing.
        setting(list, 1, R.id.tv_dialog_update_cancel);
        assertEquals(Arrays.asList("A", "B", "C"), savedNames());
        setting(list, 0, R.id.tv_dialog_update_remove);
        assertEquals(Arrays.asList("B", "C"), savedNames());
        assertEquals(Arrays.asList("B", "C"), names(list));

        // Update opens the form with the playlist's current name filled in.
        setting(list, 0, R.id.tv_dialog_update_update);
        Activity form = form(main);
        EditText name = form.findViewById(R.id.edt_name);
        assertEquals("B", name.getText().toString());
        name.setText("B2");
        form.findViewById(R.id.tv_ok).performClick();
        deliver(main, form);

        assertEquals(Arrays.asList("B2", "C"), names(list));
        // The renamed playlist keeps its index, play count and songs.
        assertEquals(4, saved().get(0).countPlay);
        assertEquals(Arrays.asList("Blue Hour"), titles(saved().get(0).arrSong));
    }

    @Test
    public void tappingAPlaylistPlaysItFromTheFirstSongAndCountsThePlay() {
        MainActivity main = launch();
        List<RowListSong> songs = main.arrSongs;
        seed(playlist("A", 0, songs.get(0)), playlist("B", 0, songs.get(3), songs.get(1)));
        ListView list = openTab(main);
        // pos is set to 1 first, so the test shows that playing a playlist resets it to 0.
        myData().pos = 1;

        // Row 2 is playlist B, so its songs 3 and 1 become the queue, in that order.
        list.performItemClick(row(list, 2), 2, 0);
        ServicePlaySong service = deliverServiceIntents();

        assertEquals(Arrays.asList("City Rain", "Blue Hour"), titles(myData().arrSongs));
        assertEquals(0, myData().pos);
        assertTrue(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        // The player's data source must be the file URI of the playlist's first song.
        assertEquals(DataSource.toDataSource(service, Uri.fromFile(new File(songs.get(3).getPathSong()))),
                shadowOf(ServicePlaySong.musicPlayer.getmMediaPlayer()).getDataSource());
        assertEquals(ActivityPlay.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // B's count goes from 0 to 1, which lifts it above A into the first tile.
        assertEquals(1, saved().get(1).countPlay);
        assertEquals("B", text(row(list, 0), R.id.tv_one));
    }

    @Test
    public void mostPlayedTilePlaysItsPlaylist() {
        MainActivity main = launch();
        List<RowListSong> songs = main.arrSongs;
        seed(playlist("A", 0, songs.get(0)), playlist("B", 3, songs.get(1)), playlist("C", 1, songs.get(2)));
        ListView list = openTab(main);

        // The tiles rank B (3), C (1) and A (0), so tile two plays C, whose only song is song 2.
        row(list, 0).findViewById(R.id.im_two).performClick();
        deliverServiceIntents();
        assertEquals(Arrays.asList("Bright Lights"), titles(myData().arrSongs));
        assertTrue(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        assertEquals(ActivityPlay.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Playing from a tile counts as a play too: C goes from 1 to 2.
        assertEquals(2, saved().get(2).countPlay);
    }

    @Test
    public void headerHidesTheTilesOfMissingPlaylistsAndKeepsTiesInListOrder() {
        MainActivity main = launch();
        // Equal counts keep list order. With only two playlists, the third tile's image and text
        // are hidden.
        seed(playlist("A", 2), playlist("B", 2));
        ListView list = openTab(main);
        View header = row(list, 0);

        assertEquals(Arrays.asList("A", "B"), Arrays.asList(text(header, R.id.tv_one), text(header, R.id.tv_two)));
        assertEquals(View.GONE, header.findViewById(R.id.im_three).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.tv_three).getVisibility());
        // Removing A leaves B in the first tile and hides the second tile.
        setting(list, 0, R.id.tv_dialog_update_remove);
        assertEquals("B", text(header, R.id.tv_one));
        assertEquals(View.GONE, header.findViewById(R.id.im_two).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.tv_two).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_hear_most).getVisibility());
        // With no playlists left, the whole most-played block is hidden.
        setting(list, 0, R.id.tv_dialog_update_remove);
        assertEquals(View.GONE, header.findViewById(R.id.ll_hear_most).getVisibility());
    }

    /** A row view recycled for another position reports that position from its settings icon. */
    @Test
    public void recycledRowReportsItsCurrentPosition() {
        // Holds the position the settings callback reports. It stays -1 if the callback never
        // fires.
        int[] reported = {-1};
        AdapterPlaylist adapter = new AdapterPlaylist(app(), R.layout.item_playlist,
                Arrays.asList(playlist("A", 0), playlist("B", 0)), pos -> reported[0] = pos);
        FrameLayout parent = new FrameLayout(app());
        View recycled = adapter.getView(0, null, parent);

        // The view made for row 0 is reused for row 1, and its settings click must report 1, not
        // the position it was first bound to.
        adapter.getView(1, recycled, parent).findViewById(R.id.im_setting).performClick();
        assertEquals(1, reported[0]);
    }

    private static ItemPlaylist playlist(String name, int countPlay, RowListSong... songs) {
        ItemPlaylist playlist = new ItemPlaylist();
        playlist.name = name;
        playlist.countPlay = countPlay;
        // Copied into an ArrayList so the list can grow and shrink, unlike the fixed-size
        // Arrays.asList.
        playlist.arrSong = new ArrayList<>(Arrays.asList(songs));
        return playlist;
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    private static void seed(ItemPlaylist... playlists) {
        // commit writes synchronously, so the JSON is stored before the tab reads it.
        prefs().edit().putString("key_playlist", new Gson().toJson(Arrays.asList(playlists))).commit();
    }

    private static List<ItemPlaylist> saved() {
        // The default is an empty JSON array, so the result is an empty list when nothing is
        // saved.
        return new Gson().fromJson(prefs().getString("key_playlist", "[]"),
                new TypeToken<List<ItemPlaylist>>() {}.getType());
    }

    private static List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (ItemPlaylist playlist : saved()) names.add(playlist.name);
        return names;
    }

    private static List<String> titles(List<RowListSong> songs) {
        List<String> titles = new ArrayList<>();
        for (RowListSong song : songs) titles.add(song.getTitleSong());
        return titles;
    }

    private static ListView openTab(MainActivity main) {
        main.findViewById(R.id.rb_playlist).performClick();
        idle();
        return main.findViewById(R.id.lvPlaylist);
    }

    private static View row(ListView list, int pos) {
        // Builds a fresh row view on each call, so it shows the adapter's current data rather than
        // a view on screen.
        return list.getAdapter().getView(pos, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the header row.
        for (int pos = 1; pos < list.getAdapter().getCount(); pos++) names.add(text(row(list, pos), R.id.tv_playlist));
        return names;
    }

    private static void setting(ListView list, int index, int button) {
        // index + 1 skips the header row.
        row(list, index + 1).findViewById(R.id.im_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static void newPlaylist(ListView list) {
        row(list, 0).findViewById(R.id.ll_new_playlist).performClick();
    }

    private static Activity form(MainActivity main) {
        // Builds the form from the intent that main last started for a result.
        return Robolectric.buildActivity(ActivityNewPlaylist.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void deliver(MainActivity main, Activity form) {
        // The form must have finished before its result is handed back to main with the form's
        // result code and intent.
        assertTrue(form.isFinishing());
        shadowOf(main).receiveResult(form.getIntent(), shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
    }
}
