/*
 * Hosts the main screen. A splash layer is shown while songs are read in the background, then a
 * radio group switches the songs, genres and playlist fragments in one frame. onCreate saves
 * default equalizer settings, makes sure the shared song lists exist, starts the asynchronous
 * music reader with this activity as its callback, and wires the views. When the reader calls
 * complete, the songs fragment is created and shown and the splash is hidden. The popup bar opens
 * the now-playing screen, and back offers a rating dialog until the user has rated.
 */
package com.pelnotra.imusic10;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.flower.daisy.flyservice.AdsRewardService;
import com.flower.daisy.utility.InitialAction;
import com.google.gson.Gson;
import com.pelnotra.imusic10.base.BaseActivityFragment;
import com.pelnotra.imusic10.fragment.FragmentGenres;
import com.pelnotra.imusic10.fragment.FragmentPlaylist;
import com.pelnotra.imusic10.fragment.FragmentSongs;
import com.pelnotra.imusic10.getmusic.AsyncTackReadMusic;
import com.pelnotra.imusic10.getmusic.GetMusicComplete;
import com.pelnotra.imusic10.item.EqualizerData;
import com.pelnotra.imusic10.item.RowListSong;
import com.pelnotra.imusic10.mydata.MyData;

import company.librate.FiveStarsDialog;

import java.util.ArrayList;

public class MainActivity extends BaseActivityFragment implements View.OnClickListener, GetMusicComplete {

    private RadioGroup rgMode;
    /**
     * Filled in complete() from the reader's result.
     */
    public ArrayList<RowListSong> arrSongs;
    private RelativeLayout rlSplash;
    private TextIOS tvTitle;
    private MyData myData;

    private FragmentSongs fragmentSongs;
    private FragmentGenres fragmentGenres;
    private FragmentPlaylist fragmentPlaylist;
    private FiveStarsDialog fiveStarsDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_main);
        InitialAction.startAppNow(this);

        // Writes default equalizer settings (false, NORMAL) only when none are saved, so existing
        // settings are kept.
        loadDataTheFirstTime();
        fiveStarsDialog=new FiveStarsDialog(this,"");
        // The application object holds the state that ActivityPlay also reads and writes.
        myData= (MyData) getApplication();

        arrSongs=new ArrayList<>();
        // The lists are created only when missing, so lists already held by the application object
        // are kept across activity recreation.
        if(myData.arrSongs==null){
            myData.arrSongs=new ArrayList<>();
        }
        if(myData.arrSongsOnline==null){
            myData.arrSongsOnline=new ArrayList<>();
        }
        rlSplash= findViewById(R.id.rl_splash);
        AsyncTackReadMusic asyncTackReadMusic=new AsyncTackReadMusic(this,this);
        // The reader calls complete on this activity when it finishes. Until then, fragmentSongs
        // is null.
        asyncTackReadMusic.execute();

        initView();

    }

    public void loadDataTheFirstTime(){
        SharedPreferences mSharedPreferences = getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER, MODE_PRIVATE);
        String json = mSharedPreferences.getString(EqualizerData.KEY_EQUALIZER, "");
        if (json.equals("")) {
            EqualizerData equalizerData = new EqualizerData(false, EqualizerData.NORMAL);
            Gson gson = new Gson();
            String jsonNew = gson.toJson(equalizerData);
            // commit writes synchronously, so the defaults are stored before this method returns.
            mSharedPreferences.edit().putString(EqualizerData.KEY_EQUALIZER, jsonNew).commit();
        }
    }

    private void initView() {

        rgMode = findViewById(R.id.rg_mode);

        RadioButton rbSongs = findViewById(R.id.rb_songs);
        rbSongs.setOnClickListener(this);
        // Songs starts checked, which matches the fragment that complete() shows.
        rbSongs.setChecked(true);

        RadioButton rbGenres = findViewById(R.id.rb_genres);
        rbGenres.setOnClickListener(this);

        RadioButton rbPlaylist = findViewById(R.id.rb_playlist);
        rbPlaylist.setOnClickListener(this);

        LinearLayout llPlay = findViewById(R.id.ll_layout_popup_playing);
        llPlay.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_layout_popup);
    }

    @Override
    protected void onPause() {
        // The service is stopped every time the activity leaves the foreground.
        Intent iService = new Intent(MainActivity.this, AdsRewardService.class);
        stopService(iService);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_layout_popup_playing:
                switchActivity(ActivityPlay.class, null);
                break;
            case R.id.rb_songs:
                showFragment(R.id.frame, fragmentSongs, false, "");
                tvTitle.setText(getResources().getString(R.string.songs));

                break;
            case R.id.rb_genres:
                // The genres and playlist fragments are created on first selection and reused
                // afterwards. The songs fragment is created instead in complete().
                if (fragmentGenres == null) {
                    fragmentGenres = new FragmentGenres();
                }
                showFragment(R.id.frame, fragmentGenres, false, "");
                tvTitle.setText(getResources().getString(R.string.genres));
                break;
            case R.id.rb_playlist:
                if (fragmentPlaylist == null) {
                    fragmentPlaylist = new FragmentPlaylist();
                }
                showFragment(R.id.frame, fragmentPlaylist, false, "");
                tvTitle.setText(getResources().getString(R.string.playlist));
                break;

        }
    }

    @Override
    public void complete(ArrayList<RowListSong> arrSongs) {
        // Appends the reader's songs, then creates a new songs fragment and shows it in the frame.
        this.arrSongs.addAll(arrSongs);
        fragmentSongs = new FragmentSongs();
        showFragment(R.id.frame, fragmentSongs, false, "");
        rlSplash.setVisibility(View.GONE);
    }

    public MyData getMyData() {
        return myData;
    }

    public RadioGroup getRgMode() {
        return rgMode;
    }

    @Override
    public void onBackPressed() {
        // Until the rating dialog reports that the user has rated, back shows that dialog instead
        // of leaving. After that, a hidden mode bar is made visible again before normal back
        // handling.
        if(!fiveStarsDialog.isRate()){
            fiveStarsDialog.showDialogRate();
        }else {
            if(rgMode.getVisibility()== View.GONE){
                rgMode.setVisibility(View.VISIBLE);
            }
            super.onBackPressed();
        }

    }

    public TextIOS getTvTitle() {
        return tvTitle;
    }
}
