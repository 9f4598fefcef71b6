/*
 * Stand-in for the ad SDK's start call (com.flower.daisy), which no registry serves.
 * It shows no ads and does nothing else.
 */
package com.flower.daisy.utility;

import android.content.Context;

public class InitialAction {
    public static void startAppNow(Context context) {
    }
}
