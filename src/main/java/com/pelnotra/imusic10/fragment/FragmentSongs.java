/*
 * Lists every song from the activity, grouped under sticky headers, with a search box and a
 * shuffle button. arrBuffer keeps the full song list and arrSongs, which the adapter draws, holds
 * the rows that match the search text. Playing a song or shuffling copies the full list into the
 * activity's shared playback data, sets the start index, starts ServicePlaySong and opens
 * ActivityPlay.
 */
package com.pelnotra.imusic10.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotra.imusic10.ActivityPlay;
import com.pelnotra.imusic10.MainActivity;
import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.adapter.AdapterMusic;
import com.pelnotra.imusic10.base.BaseFragment;
import com.pelnotra.imusic10.constant.Const;
import com.pelnotra.imusic10.item.RowListSong;
import com.pelnotra.imusic10.service.ServicePlaySong;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FragmentSongs extends BaseFragment implements TextWatcher,View.OnClickListener,
StickyListHeadersListView.OnStickyHeaderChangedListener,StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
AdapterView.OnItemClickListener {

    private MainActivity activity;

    private EditText edtSearch;
    /**
     * Both are this fragment's own lists, so clearing arrSongs while filtering leaves
     * activity.arrSongs untouched.
     */
    private ArrayList<RowListSong> arrSongs,arrBuffer;

    private AdapterMusic adapterMusic;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MainActivity) getActivity();

        arrSongs = new ArrayList<RowListSong>();
        arrBuffer = new ArrayList<RowListSong>();

        arrSongs.addAll(activity.arrSongs);
        arrBuffer.addAll(activity.arrSongs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_songs,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        edtSearch = view.findViewById(R.id.edtSearchSongs);
        edtSearch.addTextChangedListener(this);

        TextView tvShuffle = view.findViewById(R.id.tv_fragment_shuffle);
        tvShuffle.setOnClickListener(this);

        initListSongs(view);
    }

    private void initListSongs(View view) {
        StickyListHeadersListView listSong = view.findViewById(R.id.list_song);

        listSong.setFastScrollEnabled(true);
        listSong.setFastScrollAlwaysVisible(true);
        listSong.setOnStickyHeaderChangedListener(this);
        listSong.setOnStickyHeaderOffsetChangedListener(this);
        listSong.setAreHeadersSticky(true);
        listSong.setOnItemClickListener(this);

        adapterMusic = new AdapterMusic(getActivity(), R.layout.item_song,arrSongs);

        listSong.setAdapter(adapterMusic);
    }

    /**
     * Only onTextChanged filters; the other TextWatcher callbacks have nothing to do.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String charText = s.toString();

        charText = charText.toLowerCase(Locale.getDefault());

        // The shown list is rebuilt from arrBuffer on every change, so deleting characters brings
        // rows back.
        arrSongs.clear();

        if (charText.length() == 0){
            arrSongs.addAll(arrBuffer);
        } else {
            for (RowListSong row : arrBuffer){
                // A row matches if the text occurs anywhere in its title or its name, ignoring
                // case, e.g. "lo" matches a title of "Hello".
                if (row.getTitleSong().toLowerCase(Locale.getDefault()).contains(charText)
                    || row.getName().toLowerCase(Locale.getDefault()).contains(charText) ){

                    arrSongs.add(row);
                }
            }
        }
        adapterMusic.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fragment_shuffle:
                // With no songs there is nothing to pick from.
                if (activity.arrSongs.isEmpty()) break;
                // Shuffle always plays the whole library, whatever the search box holds.
                activity.getMyData().isOnline = false;
                activity.getMyData().arrSongs.clear();
                activity.getMyData().arrSongs.addAll(activity.arrSongs);

                // vi tri ngau nhien trong toan bo danh sach bai hat
                int pos = new Random().nextInt(activity.getMyData().arrSongs.size());

                Intent intent = new Intent(getActivity(), ServicePlaySong.class);
                intent.putExtra(Const.KEY_FIST,true);

                // nextInt(size) gives 0 to size - 1, e.g. 0 to 9 for ten songs; it rejects a bound
                // of zero, which the empty check above keeps away.
                activity.getMyData().pos = pos;
                activity.getMyData().random = true;
                activity.getMyData().isPlay = true;
                getActivity().startService(intent);
                playMusic();
                break;
        }
    }

    /**
     * The sticky header listeners are registered but need no action.
     */
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.getMyData().isOnline){
            activity.getMyData().isOnline = false;
        }
        // The queue is always the full library, so playback can go on past the filtered rows.
        activity.getMyData().arrSongs.clear();
        activity.getMyData().arrSongs.addAll(activity.arrSongs);

        for (int i= 0 ; i <arrBuffer.size(); i++){
            // position indexes the filtered arrSongs. It is mapped back to the full list by the row
            // itself, so of two songs with one title the tapped one plays.
            if (arrBuffer.get(i) == arrSongs.get(position)){
                activity.getMyData().pos = i;
                break;
            }
        }

        Intent intent = new Intent(getActivity(), ServicePlaySong.class);
        intent.putExtra(Const.KEY_FIST,true);

        activity.getMyData().isPlay = true;

        getActivity().startService(intent);
        playMusic();

        // Clearing the search runs onTextChanged with empty text, which restores the full list for
        // the next visit.
        edtSearch.setText("");
    }

    private void playMusic(){
        activity.switchActivity(ActivityPlay.class,null);
    }
}
