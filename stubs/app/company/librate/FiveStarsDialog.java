/*
 * Small working replacement for the rating prompt library (company.librate), which no registry
 * serves: a five-star dialog that remembers, in its own preferences, that the user has rated and
 * then opens the app's store page. It sends no feedback mail.
 */
package company.librate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

public class FiveStarsDialog {
    private static final String PREFERENCES = "five_stars_dialog";
    private static final String KEY_RATED = "rated";

    private final Context context;
    private final SharedPreferences preferences;

    public FiveStarsDialog(Context context, String email) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isRate() {
        return preferences.getBoolean(KEY_RATED, false);
    }

    public void showDialogRate() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setView(ratingBar)
                .setNegativeButton("Not now", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ratingBar.getRating() > 0) {
                            preferences.edit().putBoolean(KEY_RATED, true).apply();
                            openStorePage();
                        }
                    }
                })
                .show();
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store on this device: the rating is kept all the same.
        }
    }
}
