/*
 * The start command's host: plays the part of Android's launcher under Robolectric. It starts the
 * music API stand-in and installs the device stand-in, builds MainActivity, waits for the music
 * scan and prints what the screen shows: the tabs and the songs listed.
 */
package com.pelnotra.imusic10.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelnotra.imusic10.MainActivity;
import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.item.RowListSong;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Runs as one JUnit test so Robolectric's runner supplies the Android environment; main exits 0 on
 * success, 1 on any failure.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        MusicApiServer server = new MusicApiServer().startAsProxy();
        Device.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.rl_splash);
        // Gives the splash at most 1000 rounds of a 10 ms sleep and a main-looper idle to hide;
        // the screen is read either way.
        for (int i = 0; i < 1000 && splash.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RadioGroup tabs = activity.findViewById(R.id.rg_mode);
        StringBuilder screen = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            screen.append(tab.isChecked() ? " [" + tab.getText() + "]" : " " + tab.getText());
        }
        screen.append("\nSongs:\n");
        ListAdapter songs = ((StickyListHeadersListView) activity.findViewById(R.id.list_song)).getAdapter();
        for (int i = 0; i < songs.getCount(); i++) {
            RowListSong song = (RowListSong) songs.getItem(i);
            screen.append("  ").append(song.getTitleSong()).append(" - ").append(song.getName()).append('\n');
        }
        System.out.print(screen);
        server.stop();
    }
}
