/*
 * Runs music playback as a foreground service that owns the shared MusicPlayer, attaches Equalizer
 * and Visualizer effects to each new player session, and keeps a custom notification and app
 * broadcasts in step with the player. Commands reach onStartCommand either as extras or as actions
 * fired by the notification buttons; each one changes the player, then refreshes the notification
 * and broadcasts an update. A main-thread Runnable broadcasts the position every second while
 * playing, and a headset receiver pauses or resumes. initNotification must run before
 * updateNotification, which writes into the RemoteViews and Notification it creates.
 */
package com.pelnotra.imusic10.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.imusic10.ActivityPlay;
import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.constant.Const;
import com.pelnotra.imusic10.item.EqualizerData;
import com.pelnotra.imusic10.media.MusicPlayer;
import com.pelnotra.imusic10.media.NextSong;
import com.pelnotra.imusic10.mydata.MyData;

import java.io.InputStream;
import java.lang.reflect.Type;

public class ServicePlaySong extends Service implements NextSong {
    /**
     * Static so other screens can read the last loaded equalizer settings; it stays null until
     * loadEqualizer finds saved JSON.
     */
    public static EqualizerData equalizerData;
    /**
     * Static and replaced on every onCreate, so other classes reach the player of the running
     * service through this field.
     */
    public static MusicPlayer musicPlayer;
    private MyData myData;
    private Handler handler;
    private RemoteViews notification;
    private RemoteViews notificationBig;
    /**
     * Built once in initNotification and passed again to startForeground under id 1234 after every
     * change, so the shown notification is replaced rather than duplicated.
     */
    private Notification status;
    /**
     * True only after a plug event with state 1, so an unplug event pauses playback only when a
     * headset was known to be in.
     */
    private boolean flagHeadset;

    /**
     * Both effects are static and are rebuilt by doLoadEqualizer for each new audio session.
     */
    public static Visualizer mVisualizer;
    public static Equalizer mEqualizer;

    public Visualizer getmVisualizer() {
        return mVisualizer;
    }

    public Equalizer getmEqualizer() {
        return mEqualizer;
    }

    private void setupVisualizerFxAndUI() {
        // Binds to the current player's audio session, so this must run again whenever the player
        // creates a new MediaPlayer.
        mVisualizer = new Visualizer(musicPlayer.getmMediaPlayer().getAudioSessionId());
        // Index 1 of the range is the largest capture size the device allows.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // The listener and capture size are set here while the visualizer is still disabled,
        // because Visualizer rejects a new capture size once enabled; doLoadEqualizer enables it
        // afterwards.
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                // Concatenating the array logs its reference, not the samples.
                Log.d("ServicePlaySong", "onWaveFormDataCapture: " + bytes);
                Intent intent = new Intent();
                intent.setAction(Const.ACTION_UPDATE_WAVE);
                intent.putExtra(Const.KEY_WAVE, bytes);
                sendBroadcast(intent);
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    private void setupEqualizerFxAndUI() {
        // Create the Equalizer object (an AudioEffect subclass) and attach it to our media player,
        // with a default priority (0).

        mEqualizer = new Equalizer(0, musicPlayer.getmMediaPlayer().getAudioSessionId());
        // Enabled before loading so saved presets or band levels take effect at once.
        mEqualizer.setEnabled(true);

        loadEqualizer();
    }

    public void loadEqualizer() {
        // An empty default means no settings were ever saved; the equalizer is then left as
        // created.
        String tempString = getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER, MODE_PRIVATE).getString(EqualizerData.KEY_EQUALIZER, "");
        if (!tempString.equals("")) {
            Type type = new TypeToken<EqualizerData>() {
            }.getType();
            equalizerData = new Gson().fromJson(tempString, type);
            // A non-custom setting applies a built-in preset by index; a custom one writes five
            // band levels, in millibels, to bands 0 to 4 in order.
            if (!equalizerData.isCustom()) {
                mEqualizer.usePreset(((short) equalizerData.getmTypeDefault()));
            } else {
                mEqualizer.setBandLevel((short) 0, equalizerData.getValue_60hz());
                mEqualizer.setBandLevel((short) 1, equalizerData.getValue_230hz());
                mEqualizer.setBandLevel((short) 2, equalizerData.getValue_910hz());
                mEqualizer.setBandLevel((short) 3, equalizerData.getValue_3600hz());
                mEqualizer.setBandLevel((short) 4, equalizerData.getValue_14000hz());
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // The post only queues the runnable, so it runs after onCreate returns, by which time
        // musicPlayer below has been assigned.
        handler.post(runnable);
        myData = (MyData) getApplication();
        musicPlayer = new MusicPlayer(this, myData, this, new MusicPlayer.CallBackCreateNewMediaplayer() {
            @Override
            public void doLoadEqualizer() {
                // Releases the effects bound to the previous session before new ones are attached
                // to the new session.
                if ((mVisualizer != null) && (mEqualizer != null)) {
                    mVisualizer.release();
                    mEqualizer.release();
                }
                setupEqualizerFxAndUI();
                setupVisualizerFxAndUI();
                // Enabled last, after setupVisualizerFxAndUI has set the capture size and
                // listener.
                mVisualizer.setEnabled(true);
            }
        });
        // Restores shuffle mode and the saved position from the application object before any
        // command arrives.
        musicPlayer.shuffle(myData.random);
        musicPlayer.setIndex(myData.pos);
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Unregistered in onDestroy; registering for this sticky action delivers the current
        // headset state at once.
        registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void nextSong() {
        // Called through NextSong, the interface the player received as this; refreshes only the
        // song text and art, not the play button.
        updateNotification(false);
        sentBroadcastUpdate(false);
    }

    @Override
    public void complete() {
        myData.isPlay = false;
        myData.pos = 0;
        musicPlayer.setIndex(0);
        musicPlayer.loadMedia();
        handler.removeCallbacks(runnable);
        updateNotification(true);
        sentBroadcastUpdate(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped; the extras chain runs first, and at most one of its branches
        // applies, in this order of priority.
        if (intent != null) {
            if (intent.getBooleanExtra(Const.KEY_FIST, false)) {
                musicPlayer.initArrIndex();
                musicPlayer.shuffle(myData.random);
                musicPlayer.setIndex(myData.pos);
                // The first start rebuilds the index order, loads the saved song, creates the
                // notification and begins position ticks.
                musicPlayer.loadMedia();
                initNotification();
                updateNotification(false);
                sentBroadcastUpdate(false);
                handler.post(runnable);
            } else if (intent.getIntExtra(Const.KEY_SEEK, -1) != -1) {
                musicPlayer.setCurrent(intent.getIntExtra(Const.KEY_SEEK, -1));
            } else if (intent.getBooleanExtra(Const.KEY_SHUFFLE, false)) {
                musicPlayer.shuffle(myData.random);
            } else if (intent.getBooleanExtra(Const.KEY_PRE, false)) {
                musicPlayer.pre();
                updateNotification(false);
                sentBroadcastUpdate(false);
            } else if (intent.getBooleanExtra(Const.KEY_NEXT, false)) {
                musicPlayer.next();
                updateNotification(false);
                sentBroadcastUpdate(false);
            } else if (intent.getBooleanExtra(Const.KEY_PLAY, false)) {
                // A play command with no notification yet means the service started without
                // KEY_FIST, so the current song is loaded and the notification built first.
                if (notification == null) {
                    musicPlayer.setIndex(myData.pos);
                    musicPlayer.loadMedia();
                    initNotification();
                    updateNotification(false);
                }
                // Toggles: for example isPlay false becomes true, the player starts and ticks
                // resume; a second command pauses and stops the ticks.
                myData.isPlay = !myData.isPlay;
                if (myData.isPlay) {
                    musicPlayer.startMedia();
                    handler.post(runnable);
                } else {
                    musicPlayer.pauseMedia();
                    handler.removeCallbacks(runnable);
                }
                updateNotification(true);
                sentBroadcastUpdate(true);
            }

            // Notification buttons send only an action with no extras, so they fall through the
            // chain above and are handled here.
            if (intent.getAction() != null) {//for notification
                switch (intent.getAction()) {
                    case Const.KEY_PRE:
                        musicPlayer.pre();
                        updateNotification(false);
                        sentBroadcastUpdate(false);
                        break;
                    case Const.KEY_PLAY:
                        myData.isPlay = !myData.isPlay;
                        if (myData.isPlay) {
                            musicPlayer.startMedia();
                            handler.post(runnable);
                        } else {
                            musicPlayer.pauseMedia();
                            handler.removeCallbacks(runnable);
                        }
                        updateNotification(true);
                        sentBroadcastUpdate(true);
                        break;
                    case Const.KEY_NEXT:
                        musicPlayer.next();
                        updateNotification(false);
                        sentBroadcastUpdate(false);
                        break;
                    case Const.KEY_CLOSE:
                        // Both broadcasts go out so listeners refresh song info and the play
                        // button before stopSelf leads to onDestroy.
                        musicPlayer.stopMedia();
                        myData.isPlay = false;
                        sentBroadcastUpdate(false);
                        sentBroadcastUpdate(true);
                        stopSelf();
                        break;
                }
            }
        }
        // Service's default result asks the system to restart the service after it is killed,
        // which can deliver a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * True announces a play/pause change through ACTION_UPDATE_PLAY; false announces a song change
     * through ACTION_UPDATE.
     */
    private void sentBroadcastUpdate(boolean play) {
        Intent intent = new Intent();
        if (play) {
            intent.setAction(Const.ACTION_UPDATE_PLAY);
        } else {
            intent.setAction(Const.ACTION_UPDATE);
        }
        sendBroadcast(intent);
    }

    /**
     * Broadcasts the current position, then reposts itself one second later, so it keeps ticking
     * until removeCallbacks removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setAction(Const.ACTION_UPDATE_SEEK);
            intent.putExtra(Const.KEY_SEEK, musicPlayer.getCurrent());
            sendBroadcast(intent);
            handler.postDelayed(this, 1000);

        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                    // The platform sends state 0 for unplugged and 1 for plugged; -1 means the
                    // extra is missing and matches no case.
                    switch (intent.getIntExtra("state", -1)) {
                        case 0:
                            if (myData.isPlay && flagHeadset) {
                                myData.isPlay = false;
                                musicPlayer.pauseMedia();
                                sentBroadcastUpdate(false);
                                updateNotification(true);
                            }
                            flagHeadset = false;
                            break;
                        case 1:
                            flagHeadset = true;
                            // A plug event starts playback if it was paused. The sticky one sent at
                            // registration only records that a headset is in.
                            if (!myData.isPlay && !isInitialStickyBroadcast()) {
                                myData.isPlay = true;
                                musicPlayer.startMedia();
                                sentBroadcastUpdate(false);
                                updateNotification(true);
                            }
                            break;
                    }
                }
            }
        }
    };

    private void initNotification() {
        notification = new RemoteViews(getPackageName(), R.layout.notification);
        notificationBig = new RemoteViews(getPackageName(), R.layout.notification_big);
        //Intent
        Intent notificationIntent = new Intent(this, ActivityPlay.class);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK makes
        // ActivityPlay the only activity in that task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        //Intent pre
        Intent previousIntent = new Intent(this, ServicePlaySong.class);
        // The four service PendingIntents share request code 0 but carry different actions, so the
        // system keeps them as distinct intents.
        previousIntent.setAction(Const.KEY_PRE);
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);
        //Intent play
        Intent playIntent = new Intent(this, ServicePlaySong.class);
        playIntent.setAction(Const.KEY_PLAY);
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);
        //Intent next
        Intent nextIntent = new Intent(this, ServicePlaySong.class);
        nextIntent.setAction(Const.KEY_NEXT);
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);
        //Intent close
        Intent closeIntent = new Intent(this, ServicePlaySong.class);
        closeIntent.setAction(Const.KEY_CLOSE);
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        notification.setOnClickPendingIntent(R.id.imNoPlay, pplayIntent);
        notificationBig.setOnClickPendingIntent(R.id.imNoPlay, pplayIntent);
        notification.setOnClickPendingIntent(R.id.imNoNext, pnextIntent);
        notificationBig.setOnClickPendingIntent(R.id.imNoNext, pnextIntent);
        notification.setOnClickPendingIntent(R.id.imNoPre, ppreviousIntent);
        notificationBig.setOnClickPendingIntent(R.id.imNoPre, ppreviousIntent);
        notification.setOnClickPendingIntent(R.id.imNoClose, pcloseIntent);
        notificationBig.setOnClickPendingIntent(R.id.imNoClose, pcloseIntent);

        // Starts with the pause icon, as if playback were running.
        notification.setImageViewResource(R.id.imNoPlay, R.drawable.sel_pause_song_play);
        notificationBig.setImageViewResource(R.id.imNoPlay, R.drawable.sel_pause_song_play);

        status = new NotificationCompat.Builder(this).build();
        status.contentView = notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Expanded layouts exist only from Jelly Bean on; older devices get just the small
            // view.
            status.bigContentView = notificationBig;
        }
        // An ongoing notification cannot be swiped away; KEY_CLOSE is the way to stop it.
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.icon_app;
        status.contentIntent = pendingIntent;
        startForeground(1234, status);
    }


    private void updateNotification(boolean isResume) {
        // Reads the current song at myData.pos from arrSongs or arrSongsOnline depending on
        // isOnline, so pos must be valid for whichever list is active.
        if (!isResume) {//isResume = false: refresh the song info
            //isResume = true: refresh only the play/pause button
            if (!myData.isOnline) {
                notification.setTextViewText(R.id.tvNoTitle, myData.arrSongs.get(myData.pos).getTitleSong());
                notificationBig.setTextViewText(R.id.tvNoTitle, myData.arrSongs.get(myData.pos).getTitleSong());
                notification.setTextViewText(R.id.tvNoArtist, myData.arrSongs.get(myData.pos).getName());
                notificationBig.setTextViewText(R.id.tvNoArtist, myData.arrSongs.get(myData.pos).getName());

                // Local songs take cover art from the media store by album id, falling back to a
                // bundled image when none decodes.
                Bitmap bitmap = imageSong(myData.arrSongs.get(myData.pos).getAlbumId());
                if (bitmap != null) {
                    notification.setImageViewBitmap(R.id.imNoTitle, bitmap);
                    notificationBig.setImageViewBitmap(R.id.imNoTitle, bitmap);
                } else {
                    notification.setImageViewResource(R.id.imNoTitle, R.drawable.disk_player);
                    notificationBig.setImageViewResource(R.id.imNoTitle, R.drawable.disk_player);
                }
            }else {
                notification.setTextViewText(R.id.tvNoTitle, myData.arrSongsOnline.get(myData.pos).getTitle());
                notificationBig.setTextViewText(R.id.tvNoTitle, myData.arrSongsOnline.get(myData.pos).getTitle());
                notification.setTextViewText(R.id.tvNoArtist, myData.arrSongsOnline.get(myData.pos).getArtist());
                notificationBig.setTextViewText(R.id.tvNoArtist, myData.arrSongsOnline.get(myData.pos).getArtist());
                // Glide loads the online thumbnail asynchronously, so the startForeground at the
                // end of this method first shows the text without the new image.
                Glide.with(this).load(myData.arrSongsOnline.get(myData.pos).getThumbnail()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        notification.setImageViewBitmap(R.id.imNoTitle, resource);
                        notificationBig.setImageViewBitmap(R.id.imNoTitle, resource);
                        // Posting the notification again here is what makes the loaded image
                        // appear once it arrives.
                        startForeground(1234, status);
                    }
                });
            }
        } else {
            // The icon shows the action that is not current: pause while playing, play while
            // paused.
            if (myData.isPlay) {
                notification.setImageViewResource(R.id.imNoPlay, R.drawable.sel_pause_song_play);
                notificationBig.setImageViewResource(R.id.imNoPlay, R.drawable.sel_pause_song_play);
            } else {
                notification.setImageViewResource(R.id.imNoPlay, R.drawable.sel_im_play_song);
                notificationBig.setImageViewResource(R.id.imNoPlay, R.drawable.sel_im_play_song);
            }
        }
        startForeground(1234, status);
    }


    private Bitmap imageSong(long album_id) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
        ContentResolver res = getContentResolver();
        Bitmap bitmap = null;
        try (InputStream in = res.openInputStream(uri)) {
            // Any failure to open or decode leaves bitmap null, which updateNotification answers
            // with the default image.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the position ticks and drops the headset receiver registered in onCreate.
        handler.removeCallbacks(runnable);
        unregisterReceiver(receiver);
        // Releases the player; the shared effects stay for SettingEqulizer until the next load.
        musicPlayer.resetMedia();
    }
}
