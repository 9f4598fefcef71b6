package com.pelnotra.imusic10.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Class base dùng để switch Activity thành Fragment hoặc hiện thị Fragment ,giống với Activity
 * </p>
 * Class base use to switch Activity to Fragment/ display Fragment ,same with Activity
 */
public class BaseActivityFragment extends FragmentActivity {
    /**
     * show fragment
     */
    public void showFragment(int idFrame, Fragment fragmentShow, boolean isAddToBackTack, String tab) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace() removes whatever fragment currently sits in idFrame before adding
        // fragmentShow, so the frame only ever holds one fragment from this method.
        fragmentTransaction.replace(idFrame, fragmentShow);
        if (isAddToBackTack) {
            // Back can restore the replaced fragment only when the entry is added; tab names that
            // back-stack entry.
            fragmentTransaction.addToBackStack(tab);
        }
        fragmentTransaction.commit();
    }

    /**
     * switch activity
     */
    public void switchActivity(Class<? extends FragmentActivity> myClass, Bundle bundle) {
        Intent intent = new Intent(this, myClass);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
