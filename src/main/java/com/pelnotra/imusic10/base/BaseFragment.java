package com.pelnotra.imusic10.base;

import android.support.v4.app.Fragment;

/**
 * Common base class for the app's fragments
 */
public class BaseFragment extends Fragment {
}
