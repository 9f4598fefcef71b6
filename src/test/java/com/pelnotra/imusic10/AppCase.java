package com.pelnotra.imusic10;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.pelnotra.imusic10.host.Device;
import com.pelnotra.imusic10.host.MusicApiServer;
import com.pelnotra.imusic10.mydata.MyData;
import com.pelnotra.imusic10.service.ServicePlaySong;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Runs the app under Robolectric with the device and music API stand-ins of stubs/. AsyncTasks
 * run inline, their results on the main looper; services started by the app are built and
 * started as Android would, through deliverServiceIntents().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected MusicApiServer server;
    protected ServiceController<ServicePlaySong> service;
    private int startId;

    @Before
    public void startHost() throws Exception {
        server = new MusicApiServer().startAsProxy();
        Device.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static MyData myData() {
        return (MyData) app();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps song i on main's Songs tab and hands the service the intents that the tap sends. */
    protected ServicePlaySong tapSong(MainActivity main, int i) {
        StickyListHeadersListView list = main.findViewById(R.id.list_song);
        list.getWrappedList().performItemClick(null, i, 0);
        return deliverServiceIntents();
    }

    /** The service's foreground notification, small or big, as it shows. */
    protected View notificationView(boolean big) {
        assertEquals(1234, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        RemoteViews views = big ? n.bigContentView : n.contentView;
        return views.apply(app(), new FrameLayout(app()));
    }

    /**
     * Hands every intent that the app has sent to ServicePlaySong to one service instance,
     * creating it on the first.
     */
    protected ServicePlaySong deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(ServicePlaySong.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        idle();
        return service.get();
    }
}
