/*
 * Checks the equalizer settings screen opened from the player. A chosen preset or custom band
 * levels are saved as JSON in shared preferences and read back here, and the service applies them
 * to its equalizer when the next song starts. The player screen is built once per test and reused
 * each time the settings are opened.
 */
package com.pelnotra.imusic10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.pelnotra.imusic10.item.EqualizerData;
import com.pelnotra.imusic10.service.ServicePlaySong;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EqualizerTest extends AppCase {
    private static final int[] BARS = {R.id.sb_60hz, R.id.sb_230hz, R.id.sb_910hz, R.id.sb_3600hz, R.id.sb_14000hz};
    /**
     * Band levels of the Rock preset, in BARS order.
     */
    private static final short[] ROCK = {500, 300, -100, 300, 500};

    private ActivityPlay player;

    @Test
    public void aPresetSavedInTheEqualizerIsAppliedToTheNextSong() {
        SettingEqulizer settings = openEqualizer();
        Spinner presets = settings.findViewById(R.id.spinnerPreset);
        assertEquals("Rock", presets.getItemAtPosition(9));
        presets.setSelection(9);
        idle();
        // Each bar's progress is its level plus 1500, so Rock's 500 at 60 Hz shows as 2000.
        assertEquals(ROCK[0] + 1500, ((SeekBar) settings.findViewById(R.id.sb_60hz)).getProgress());

        settings.findViewById(R.id.tvSave).performClick();
        assertTrue(settings.isFinishing());
        EqualizerData saved = saved();
        assertFalse(saved.isCustom());
        assertEquals(9, saved.getmTypeDefault());
        assertArrayEquals(ROCK, levels(saved));
        assertArrayEquals(ROCK, nextSongBands());

        settings.findViewById(R.id.tvPrivacy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void customLevelsAreSavedAbsoluteAndTheServiceSetsEachBand() {
        SettingEqulizer settings = openEqualizer();
        // Enables the bars for custom levels.
        settings.findViewById(R.id.tvSwipeEnableOrNot).performClick();
        for (int i = 1; i < 5; i++) {
            SeekBar bar = settings.findViewById(BARS[i]);
            assertTrue(bar.isEnabled());
            // Progress values 1200, 1400, 1600 and 1800 give levels -300, -100, 100 and 300.
            bar.setProgress(1000 + 200 * i);
        }
        SeekBar top = settings.findViewById(BARS[0]);
        top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, top.getHeight() / 2f, 0));
        // The touch at half height sets the middle, then lifting at the top edge sets getMax().
        // That is saved as 1500, so with the 1500 offset the bar's maximum is 3000.
        top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 0, 0));
        settings.findViewById(R.id.im_back1).performClick();
        short[] custom = {1500, -300, -100, 100, 300};
        assertTrue(saved().isCustom());
        assertArrayEquals(custom, levels(saved()));
        assertArrayEquals(custom, nextSongBands());

        settings = openEqualizer();
        settings.findViewById(R.id.tvSwipeEnableOrNot).performClick();
        // Switching custom off and leaving with back saves the non-custom levels checked below.
        settings.onBackPressed();
        short[] normal = {300, 0, 0, 0, 300};
        assertFalse(saved().isCustom());
        assertArrayEquals(normal, levels(saved()));
        assertArrayEquals(normal, nextSongBands());
    }

    private SettingEqulizer openEqualizer() {
        // The song is tapped and the player built only on the first call. Later calls reuse that
        // player.
        if (player == null) {
            MainActivity main = launch();
            tapSong(main, 0);
            player = Robolectric.buildActivity(ActivityPlay.class, shadowOf(main).getNextStartedActivity()).setup().get();
        }
        player.findViewById(R.id.im_setting).performClick();
        SettingEqulizer settings = Robolectric.buildActivity(SettingEqulizer.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        idle();
        return settings;
    }

    private static EqualizerData saved() {
        return new Gson().fromJson(app().getSharedPreferences("name_share_equalizer", Context.MODE_PRIVATE)
                .getString("key_equalizer", ""), EqualizerData.class);
    }

    private static short[] levels(EqualizerData d) {
        return new short[]{d.getValue_60hz(), d.getValue_230hz(), d.getValue_910hz(), d.getValue_3600hz(), d.getValue_14000hz()};
    }

    /**
     * Skipping to the next song restarts playback through the service, whose static equalizer then
     * holds the saved levels.
     */
    private short[] nextSongBands() {
        player.findViewById(R.id.im_next).performClick();
        deliverServiceIntents();
        short[] bands = new short[5];
        // i is a short because getBandLevel takes a band index of that type.
        for (short i = 0; i < 5; i++) {
            bands[i] = ServicePlaySong.mEqualizer.getBandLevel(i);
        }
        return bands;
    }
}
