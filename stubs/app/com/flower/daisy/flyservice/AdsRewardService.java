/*
 * Stand-in for the ad SDK's reward service (com.flower.daisy), which no registry serves.
 * It shows no ads and does nothing else.
 */
package com.flower.daisy.flyservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdsRewardService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
