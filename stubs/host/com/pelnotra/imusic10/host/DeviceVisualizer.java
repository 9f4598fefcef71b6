/*
 * Stand-in for the device's visualizer limits, which Robolectric's own shadow leaves unset
 * (no capture size range, a maximum capture rate of 0). Registered in robolectric.properties.
 */
package com.pelnotra.imusic10.host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
