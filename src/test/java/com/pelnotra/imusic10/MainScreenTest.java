/*
 * Covers the main screen's back handling, which asks for a rating until the user rates and then
 * lets back close the screen. It also checks that the ad reward service stops when the screen
 * pauses.
 */
package com.pelnotra.imusic10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RatingBar;

import com.flower.daisy.flyservice.AdsRewardService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppCase {

    @Test
    public void backAsksForARatingUntilRatedThenLeaves() {
        MainActivity activity = launch();

        activity.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // Declining closes the prompt without finishing the activity, and the next back asks
        // again.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(rate.isShowing());

        activity.onBackPressed();
        rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertFalse(activity.isFinishing());
        ((RatingBar) shadowOf(rate).getView()).setRating(4);
        // A rating of 4 confirmed with the positive button opens the app's store page. After that,
        // the next back finishes the activity.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.pelnotra.imusic10",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The ad SDK stand-in starts with the launch; pausing the main screen stops its reward service. */
    @Test
    public void pauseStopsTheAdsRewardService() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Nothing is stopped while the screen stays resumed.
        assertNull(shadowOf(app()).getNextStoppedService());

        // Pausing alone, without destroying the activity, is enough to stop the service.
        controller.pause();
        assertEquals(AdsRewardService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }
}
