/*
 * Shows the now-playing screen and drives the playback service through intents. It reads shared
 * playback state from the application object: the song lists, the current position, the play,
 * shuffle and repeat flags, and online mode. It then renders either local or online song details.
 * Buttons and the song list start the service with a boolean command key or a seek position. One
 * broadcast receiver reacts to the update, play-state, seek and waveform actions, and a second
 * keeps the volume bar in step with system volume. Both receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.pelnotra.imusic10;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.pelnotra.imusic10.adapter.AdapterListSongPlay;
import com.pelnotra.imusic10.base.BaseActivityFragment;
import com.pelnotra.imusic10.constant.Const;
import com.pelnotra.imusic10.customview.VisualizerView;
import com.pelnotra.imusic10.mydata.MyData;
import com.pelnotra.imusic10.service.ServicePlaySong;

import java.io.InputStream;

/**
 * Switches between the album-art view and the queue list and forwards transport controls. One
 * SeekBar listener serves both the volume bar and the playback bar, and the two are told apart by
 * view id.
 */
public class ActivityPlay extends BaseActivityFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener {

    private ImageView im_setting;
    private ImageView imList;
    private TextIOS tvDone;
    private ListView lvSongs;
    private ImageView imAlbum;
    private ImageView imPlay;
    private ImageView imRandom;
    private ImageView imRep;
    private SeekBar sbVol, sbPlay;
    /**
     * Used to read and set STREAM_MUSIC volume for sbVol.
     */
    private AudioManager am;


    private TextIOS tvDru;
    private TextIOS tvName;
    private TextIOS tvTitle;
    private TextIOS tvPos;
    private TextIOS tvSeek;

    private VisualizerView visualizerView;

    /**
     * Application-wide state. This screen reads pos, isOnline and the song lists from it, and
     * writes pos, isPlay, random and rep to it.
     */
    private MyData myData;


    private AdapterListSongPlay adapterListSongPlay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        myData= (MyData) getApplication();
        IntentFilter i=new IntentFilter();
        i.addAction(Const.ACTION_UPDATE);
        i.addAction(Const.ACTION_UPDATE_PLAY);
        i.addAction(Const.ACTION_UPDATE_SEEK);
        i.addAction(Const.ACTION_UPDATE_WAVE);
        // Updates on these four actions are handled in receiver.
        registerReceiver(receiver,i);
        initView();
        IntentFilter iv=new IntentFilter();
        // System broadcast sent when a stream volume changes, so hardware volume keys also move
        // sbVol.
        iv.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(receiverVol,iv);
    }

    private void initView() {
        visualizerView = findViewById(R.id.viewViSualizer);

        ImageView imBack = findViewById(R.id.im_back);
        imBack.setOnClickListener(this);

        im_setting=findViewById(R.id.im_setting);
        im_setting.setOnClickListener(this);

        imList= findViewById(R.id.im_list);
        imList.setOnClickListener(this);

        tvPos= findViewById(R.id.tv_pos);

        ImageView imPre = findViewById(R.id.im_pre);
        imPre.setOnClickListener(this);

        imPlay = findViewById(R.id.im_play);
        imPlay.setOnClickListener(this);
        // The icons reflect the shared state at creation time. Later changes arrive by broadcast
        // or by clicks on this screen.
        if(myData.isPlay){
            imPlay.setImageResource(R.drawable.sel_pause);
        }else {
            imPlay.setImageResource(R.drawable.sel_play);
        }

        ImageView imNext = findViewById(R.id.im_next);
        imNext.setOnClickListener(this);

        imRandom = findViewById(R.id.im_random);
        imRandom.setOnClickListener(this);
        if(myData.random){
            imRandom.setImageResource(R.drawable.random_song_active);
        }else {
            imRandom.setImageResource(R.drawable.random_song);
        }

        imRep = findViewById(R.id.im_rep);
        imRep.setOnClickListener(this);
        // rep takes the values 0 to 2, and each value maps to its own repeat icon. Any other value
        // leaves the layout's default image.
        switch (myData.rep) {
            case 0:
                imRep.setImageResource(R.drawable.repeat);
                break;
            case 1:
                imRep.setImageResource(R.drawable.repeat_active);
                break;
            case 2:
                imRep.setImageResource(R.drawable.repeat_active_one);
                break;
        }

        tvDone=findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);
        tvSeek= findViewById(R.id.tv_play_sec);
        tvDru= findViewById(R.id.tv_play_dru);
        tvName= findViewById(R.id.tv_play_name);
        tvTitle= findViewById(R.id.tv_play_title);

        sbVol = findViewById(R.id.sb_vol);
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The volume bar uses the stream's own scale, so a progress value is a volume index
        // directly.
        sbVol.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVol.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        sbVol.setOnSeekBarChangeListener(this);

        sbPlay= findViewById(R.id.sb_play);
        sbPlay.setOnSeekBarChangeListener(this);

        imAlbum= findViewById(R.id.im_album);
        lvSongs= findViewById(R.id.lv_play);

        // The adapter receives both lists and the online flag, and it highlights the row at pos.
        adapterListSongPlay=new AdapterListSongPlay(this,myData.arrSongsOnline,myData.arrSongs,myData.pos,myData.isOnline);
        lvSongs.setAdapter(adapterListSongPlay);
        lvSongs.setOnItemClickListener(this);

        updateLayout(myData.pos);

    }

    /**
     * Resets the elapsed-time display to zero, then fills the counter, artist, title, duration and
     * art for index pos from whichever list isOnline selects. The max of sbPlay is set in seconds,
     * which matches the seconds carried by seek broadcasts.
     */
    private void updateLayout(int pos){
        tvSeek.setText("00:00");
        sbPlay.setProgress(0);
        String dru="";
        if (!myData.isOnline) {
            // The counter is 1-based: pos 0 in a list of 12 songs shows "1 Of 12".
            tvPos.setText((pos + 1) + " Of " + myData.arrSongs.size());
            tvName.setText(myData.arrSongs.get(pos).getName());
            tvTitle.setText(myData.arrSongs.get(pos).getTitleSong());
            // Local durations are in milliseconds. For example, 215000 gives a max of 215 and
            // displays as "03:35".
            sbPlay.setMax((int) myData.arrSongs.get(pos).getDru() / 1000);
            dru = DateUtils.formatElapsedTime(myData.arrSongs.get(pos).getDru() / 1000);

            // Falls back to the disk drawable when no album art can be decoded.
            Bitmap map = imageSong(myData.arrSongs.get(pos).getAlbumId());
            if (map != null) {
                imAlbum.setImageBitmap(map);
            } else {
                imAlbum.setImageResource(R.drawable.disk_player);
            }
        }else {

            tvPos.setText((pos + 1) + " Of " + myData.arrSongsOnline.size());
            tvName.setText(myData.arrSongsOnline.get(pos).getArtist());
            tvTitle.setText(myData.arrSongsOnline.get(pos).getTitle());
            // Online durations are strings holding seconds. They are parsed for the max and for
            // formatting: "215" gives 215 and "03:35". A non-numeric string throws
            // NumberFormatException.
            sbPlay.setMax(Integer.parseInt(myData.arrSongsOnline.get(pos).getDuration()));
            dru = DateUtils.formatElapsedTime(Long.parseLong(myData.arrSongsOnline.get(pos).getDuration()));
            // Glide loads the thumbnail for the song at myData.pos asynchronously and shows the
            // disk placeholder until it arrives.
            Glide.with(this).load(myData.arrSongsOnline.get(myData.pos).getThumbnail()).placeholder(R.drawable.disk_player).into(imAlbum);

        }
        tvDru.setText(dru);
        // Moves the list highlight to the current shared position.
        adapterListSongPlay.changeSongPlay(myData.pos);
    }

    /**
     * Builds the album-art content URI for album_id and decodes the stream into a bitmap, and
     * try-with-resources closes the stream. Any exception is swallowed and yields null, and
     * decodeStream also returns null for undecodable data. updateLayout treats null as no art.
     */
    private Bitmap imageSong(long album_id) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
        ContentResolver res = getContentResolver();
        Bitmap bm = null;
        try (InputStream in = res.openInputStream(uri)) {
            bm = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        }
        return bm;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.im_list:
                // Switches to the queue: the list and settings icons are hidden, done is shown,
                // and the album art fades out while the list fades in. The tv_done case reverses
                // each of these steps.
                imList.setVisibility(View.GONE);
                tvDone.setVisibility(View.VISIBLE);
                im_setting.setVisibility(View.GONE);

                lvSongs.setVisibility(View.VISIBLE);
                imAlbum.setVisibility(View.GONE);

                lvSongs.startAnimation(AnimationUtils.loadAnimation(ActivityPlay.this,android.R.anim.fade_in));
                imAlbum.startAnimation(AnimationUtils.loadAnimation(ActivityPlay.this,android.R.anim.fade_out));

                break;
            case R.id.tv_done:
                tvDone.setVisibility(View.GONE);
                imList.setVisibility(View.VISIBLE);
                im_setting.setVisibility(View.VISIBLE);

                lvSongs.setVisibility(View.GONE);
                imAlbum.setVisibility(View.VISIBLE);

                imAlbum.startAnimation(AnimationUtils.loadAnimation(ActivityPlay.this,android.R.anim.fade_in));
                lvSongs.startAnimation(AnimationUtils.loadAnimation(ActivityPlay.this,android.R.anim.fade_out));

                break;

            case R.id.im_setting:
                // Opens the equalizer settings screen.
                Intent i=new Intent(ActivityPlay.this,SettingEqulizer.class);
                startActivity(i);
                break;
            case R.id.im_pre:
                sentService(Const.KEY_PRE);
                break;
            case R.id.im_play:
                sentService(Const.KEY_PLAY);
                break;
            case R.id.im_next:
                sentService(Const.KEY_NEXT);
                break;
            case R.id.im_random:
                // The shuffle flag is flipped in shared state and its icon updated before the
                // service is sent KEY_SHUFFLE.
                myData.random=!myData.random;
                if(myData.random){
                    imRandom.setImageResource(R.drawable.random_song_active);
                }else {
                    imRandom.setImageResource(R.drawable.random_song);
                }
                sentService(Const.KEY_SHUFFLE);
                break;
            case R.id.im_rep:
                // Advances rep through 0, 1 and 2 and wraps at 3, so a tap while rep is 2 sets it
                // to 0. The repeat mode is only stored in shared state; no intent is sent to the
                // service.
                myData.rep++;
                if (myData.rep == 3) {
                    myData.rep = 0;
                }
                switch (myData.rep) {
                    case 0:
                        imRep.setImageResource(R.drawable.repeat);
                        break;
                    case 1:
                        imRep.setImageResource(R.drawable.repeat_active);
                        break;
                    case 2:
                        imRep.setImageResource(R.drawable.repeat_active_one);
                        break;
                }
                break;
        }
    }
    /**
     * Starts the service with one boolean extra whose key names the command. startService delivers
     * the intent to a service that is already running as well.
     */
    private void sentService(String key){
        Intent i=new Intent(ActivityPlay.this, ServicePlaySong.class);
        i.putExtra(key,true);
        startService(i);
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()){
            case R.id.sb_vol:
                // Applies every progress change, including programmatic ones from receiverVol,
                // with flags 0 so the system volume UI is not shown.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    /**
     * A seek is sent only when the user releases sbPlay, so dragging does not send a stream of
     * intents. The progress value is in seconds.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()){
            case R.id.sb_play:
                Intent i=new Intent(ActivityPlay.this, ServicePlaySong.class);
                i.putExtra(Const.KEY_SEEK,seekBar.getProgress());
                startService(i);
                break;
        }
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null&&intent.getAction()!=null){
                switch (intent.getAction()){
                    // Redraws all song details and syncs the play icon.
                    case Const.ACTION_UPDATE:
                        updateLayout(myData.pos);
                        if(myData.isPlay){
                            imPlay.setImageResource(R.drawable.sel_pause);
                        }else {
                            imPlay.setImageResource(R.drawable.sel_play);
                        }
                        break;
                    case Const.ACTION_UPDATE_PLAY:
                        // The visualizer is visible only while playing and is kept INVISIBLE
                        // otherwise, so the layout does not shift.
                        if(myData.isPlay){
                            imPlay.setImageResource(R.drawable.sel_pause);
                            visualizerView.setVisibility(View.VISIBLE);
                        }else {
                            imPlay.setImageResource(R.drawable.sel_play);
                            visualizerView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case Const.ACTION_UPDATE_SEEK:
                        int seek=intent.getIntExtra(Const.KEY_SEEK,0);
                        sbPlay.setProgress(seek);
                        // seek is in seconds, so 95 displays as "01:35".
                        String sec = DateUtils.formatElapsedTime(seek);
                        tvSeek.setText(sec);
                        break;
                        case Const.ACTION_UPDATE_WAVE:
                        final byte[] mBytes = intent.getByteArrayExtra(Const.KEY_WAVE);
                        // Missing or empty waveform payloads are skipped.
                        if(mBytes!=null && mBytes.length>0 ) {
                                    visualizerView.updateVisualizer(mBytes);
                        }
                        break;
                }
            }
        }
    };
   private BroadcastReceiver receiverVol=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                // Reads the current volume instead of any intent extras, so every matching
                // broadcast simply resyncs the bar.
                sbVol.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, and they must be unregistered here or the
        // activity leaks them.
        unregisterReceiver(receiver);
        unregisterReceiver(receiverVol);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets the shared position and play flag, then asks the service to play with KEY_FIST. The
        // UI updates immediately instead of waiting for a broadcast.
        myData.pos=position;
        myData.isPlay=true;
        Intent i=new Intent(ActivityPlay.this, ServicePlaySong.class);
        i.putExtra(Const.KEY_FIST,true);
        startService(i);
        updateLayout(position);
        adapterListSongPlay.changeSongPlay(position);
        imPlay.setImageResource(R.drawable.sel_pause);

    }
}
