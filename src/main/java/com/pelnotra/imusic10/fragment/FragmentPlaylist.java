/*
 * Shows the user's saved playlists, read from and written back to shared preferences as Gson JSON,
 * in a list whose header holds a "new playlist" row and up to three most-played tiles. Tapping a
 * row or a tile loads that playlist's songs into the activity's shared playback data, starts
 * ServicePlaySong, opens ActivityPlay and bumps the playlist's play count. Adding, editing and
 * deleting go through DialogUpdatePlaylist and ActivityNewPlaylist, with updatePos carrying the
 * target index between the dialog, the started activity and onActivityResult. Every change is
 * saved by saveArrPlaylist, which also redraws the most-played tiles.
 */
package com.pelnotra.imusic10.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.imusic10.ActivityNewPlaylist;
import com.pelnotra.imusic10.ActivityPlay;
import com.pelnotra.imusic10.MainActivity;
import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.adapter.AdapterPlaylist;
import com.pelnotra.imusic10.base.BaseFragment;
import com.pelnotra.imusic10.constant.Const;
import com.pelnotra.imusic10.dialog.DialogUpdatePlaylist;
import com.pelnotra.imusic10.item.ItemPlaylist;
import com.pelnotra.imusic10.service.ServicePlaySong;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentPlaylist extends BaseFragment implements AdapterPlaylist.ClickSetting,View.OnClickListener,AdapterView.OnItemClickListener,DialogUpdatePlaylist.DialogUpdate {

    private MainActivity activity;

    private ImageView imOne,imTwo,imThree;

    private TextView tvOne,tvTwo,tvThree;

    private Gson gson;

    private SharedPreferences preferences;

    /**
     * Holds the same list object the adapter draws, so changes here show after
     * notifyDataSetChanged without rebuilding the adapter.
     */
    private ArrayList<ItemPlaylist> arrPlaylist;

    private AdapterPlaylist adapterPlaylist;

    private LinearLayout llHearMost;

    /**
     * Up to three entries of arrPlaylist, most played first, set by setLayoutHearMost; a slot is
     * null when there are fewer playlists than tiles.
     */
    private ItemPlaylist itemMost[];

    /**
     * -1 means the next ActivityNewPlaylist result is a new playlist to append; any other value is
     * the arrPlaylist index being edited or deleted.
     */
    private int updatePos;

    /**
     * Loads the playlists before any view exists, so onViewCreated can hand arrPlaylist straight
     * to the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MainActivity) getActivity();

        gson = new Gson();

        itemMost = new ItemPlaylist[3];

        // Restored when the fragment is recreated while ActivityNewPlaylist is open.
        if (savedInstanceState != null) {
            updatePos = savedInstanceState.getInt("update_pos");
        }

        preferences = getActivity().getSharedPreferences(Const.PREFERENCES, Context.MODE_PRIVATE);

        String json = preferences.getString(Const.KEY_PLAYLIST, null);

        // nếu đã có dữ liệu lưu thì đọc vào list, không thì tạo list rỗng
        if (json != null){
            Type type = new TypeToken<ArrayList<ItemPlaylist>>(){}.getType();
            arrPlaylist = gson.fromJson(json, type);
        } else {
            arrPlaylist = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    /**
     * Wires the list, its header and the three tiles, then fills the tiles, which needs every tile
     * view found first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lvPlaylist = view.findViewById(R.id.lvPlaylist);

        adapterPlaylist = new AdapterPlaylist(getActivity(), R.layout.item_playlist, arrPlaylist,this);
        lvPlaylist.setAdapter(adapterPlaylist);
        lvPlaylist.setOnItemClickListener(this);

        //set listview header
        View viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_playlist,null);
        // The header takes list position 0, so row positions are one more than their arrPlaylist
        // index.
        lvPlaylist.addHeaderView(viewHeader);

        llHearMost = viewHeader.findViewById(R.id.ll_hear_most);
        LinearLayout llNewPlaylist = viewHeader.findViewById(R.id.ll_new_playlist);
        llNewPlaylist.setOnClickListener(this);

        //set kích thước hình ảnh
        int w = (int)((getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.dm40dp))/3);
        // The two screen margins are taken off the width before it is split into three square
        // tiles, e.g. a 1080 px screen with the dimension at 120 px gives 320 by 320 px tiles.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,w);

        //text view
        tvOne = viewHeader.findViewById(R.id.tv_one);
        tvTwo = viewHeader.findViewById(R.id.tv_two);
        tvThree = viewHeader.findViewById(R.id.tv_three);

        //image view
        imOne = viewHeader.findViewById(R.id.im_one);
        imTwo = viewHeader.findViewById(R.id.im_two);
        imThree = viewHeader.findViewById(R.id.im_three);

        //set size
        imOne.setLayoutParams(params);
        imTwo.setLayoutParams(params);
        imThree.setLayoutParams(params);

        imOne.setOnClickListener(this);
        imTwo.setOnClickListener(this);
        imThree.setOnClickListener(this);

        setLayoutHearMost();
    }

    /**
     * Keeps updatePos so a result that comes back after the fragment is recreated still replaces
     * the right playlist.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("update_pos", updatePos);
    }

    /**
     * pos comes from the adapter and is used directly as an arrPlaylist index, so it carries no
     * header offset.
     */
    @Override
    public void settingPlaylist(int pos) {
        updatePos = pos;
        DialogUpdatePlaylist dialogUpdatePlaylist = new DialogUpdatePlaylist(getActivity(), R.style.Theme_Dialog,this);
        dialogUpdatePlaylist.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_new_playlist:
                updatePos = -1; // nếu nó là mới thì gán vị trí là âm 1
                Intent intent = new Intent(getActivity(),ActivityNewPlaylist.class);
                startActivityForResult(intent,Const.KEY_RESULT_NEW_PLAYLIST);
                break;
            case R.id.im_one:
            case R.id.im_two:
            case R.id.im_three:
                // A most-played tile plays its playlist as a tap on that playlist's row does.
                ItemPlaylist tile = itemMost[v == imOne ? 0 : v == imTwo ? 1 : 2];
                onItemClick(null, v, arrPlaylist.indexOf(tile) + 1, 0);
                break;
        }
    }

    /**
     * position 0 is the header and is ignored; any other position plays arrPlaylist entry position
     * - 1 from its first song.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0){
            if (activity.getMyData().isOnline){ //nếu đang chơi online thì tắt chế độ online
                activity.getMyData().isOnline = false;
            }
            // Playback starts from the first song of the chosen playlist.
            activity.getMyData().pos = 0;

            activity.getMyData().arrSongs.clear();
            activity.getMyData().arrSongs.addAll(arrPlaylist.get(position-1).arrSong);

            Intent intent = new Intent(getActivity(), ServicePlaySong.class);
            intent.putExtra(Const.KEY_FIST,true);

            activity.getMyData().isPlay = true;
            getActivity().startService(intent);

            activity.switchActivity(ActivityPlay.class,null);

            // The count is raised after playback starts and saved at once, so the most-played
            // tiles reorder straight away.
            arrPlaylist.get(position - 1).countPlay++;
            saveArrPlaylist();
        }
    }

    /**
     * Both new and edited playlists come back here under one request code; updatePos tells them
     * apart.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Const.KEY_RESULT_NEW_PLAYLIST){ // them moi hoac sua 1 playlist
            if (resultCode == Activity.RESULT_OK){
                String result = data.getStringExtra(Const.KEY_RESULT_ITEM_LIST);

                Type type = new TypeToken<ItemPlaylist>(){}.getType();
                ItemPlaylist itemPlaylist = new Gson().fromJson(result,type);

                if (updatePos == -1){ // = -1 : them moi
                    arrPlaylist.add(itemPlaylist);
                } else { // them vao vi tri cu
                    // Removing and reinserting at one index keeps the edited playlist in its old
                    // place, e.g. an edit of index 2 of 4 stays at index 2.
                    arrPlaylist.remove(updatePos);
                    arrPlaylist.add(updatePos,itemPlaylist);
                }

                adapterPlaylist.notifyDataSetChanged();
                saveArrPlaylist();
            }
        }
    }

    /**
     * Writes the whole list as one JSON string under Const.KEY_PLAYLIST and then redraws the tiles
     * from the new counts.
     */
    private void saveArrPlaylist(){
        String json = gson.toJson(arrPlaylist);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Const.KEY_PLAYLIST,json);
        // apply writes to disk in the background, so the in-memory list stays the source the UI
        // reads.
        editor.apply();

        setLayoutHearMost();
    }

    //sap xep list theo playlist nghe nhieu nhat
    //lay 3 playlist dau tien
    private void setLayoutHearMost(){
        // sort lai list
        ArrayList<ItemPlaylist> arr = new ArrayList<ItemPlaylist>();
        // Sorting a copy keeps arrPlaylist, and so the rows the adapter shows, in their own order.
        arr.addAll(arrPlaylist);
        Collections.sort(arr, new Comparator<ItemPlaylist>() {
            @Override
            public int compare(ItemPlaylist lhs, ItemPlaylist rhs) {
                // Highest countPlay first; Collections.sort is stable, so ties keep list order,
                // e.g. counts 2, 5, 5 sort as the second, the third, then the first.
                return Integer.compare(rhs.countPlay, lhs.countPlay);
            }
        });

        // get throws IndexOutOfBoundsException for each missing slot, which leaves that tile null,
        // e.g. two playlists fill slots 0 and 1 and clear slot 2.
        for (int i= 0; i < 3; i++){
            try {
                itemMost[i] = arr.get(i);
            }catch (IndexOutOfBoundsException e){
                itemMost[i] = null;
            }
        }

        // The sort puts any playlist in slot 0, so it is null only when there are no playlists,
        // and the whole section is hidden.
        if (itemMost[0] == null){
            llHearMost.setVisibility(View.GONE);
        } else { // kiem tra photo neu co thi lay photo trong list
            llHearMost.setVisibility(View.VISIBLE);
            // A playlist with no photo shows the default disk image; otherwise its photo string is
            // read as a URI.
            if (itemMost[0].photo == null){
                imOne.setImageResource(R.drawable.disk_player);
            } else {
                imOne.setImageURI(Uri.parse(itemMost[0].photo));
            }
            tvOne.setText(itemMost[0].name);
        }
        if (itemMost[1] == null){
            imTwo.setVisibility(View.GONE);
            tvTwo.setVisibility(View.GONE);
        } else { // kiem tra photo neu co thi lay photo trong list
            imTwo.setVisibility(View.VISIBLE);
            tvTwo.setVisibility(View.VISIBLE);
            if (itemMost[1].photo == null){
                imTwo.setImageResource(R.drawable.disk_player);
            } else {
                imTwo.setImageURI(Uri.parse(itemMost[1].photo));
            }
            tvTwo.setText(itemMost[1].name);
        }
        if (itemMost[2] == null){
            imThree.setVisibility(View.GONE);
            tvThree.setVisibility(View.GONE);
        } else { // kiem tra photo neu co thi lay photo trong list
            imThree.setVisibility(View.VISIBLE);
            tvThree.setVisibility(View.VISIBLE);
            if (itemMost[2].photo == null){
                imThree.setImageResource(R.drawable.disk_player);
            } else {
                imThree.setImageURI(Uri.parse(itemMost[2].photo));
            }
            tvThree.setText(itemMost[2].name);
        }
    }

    /**
     * Called back by DialogUpdatePlaylist for the row chosen in settingPlaylist: true deletes it
     * at once, false opens it in ActivityNewPlaylist for editing.
     */
    @Override
    public void updatePlaylist(boolean remove) {
        if (remove){ // nếu là list cần xóa list đó đi
            arrPlaylist.remove(updatePos);
            adapterPlaylist.notifyDataSetChanged();
            saveArrPlaylist();
        }else{
            Intent intent = new Intent(getActivity(),ActivityNewPlaylist.class);
            // The playlist goes to the editor as JSON; updatePos stays set, so the result replaces
            // this entry instead of being appended.
            String json = new Gson().toJson(arrPlaylist.get(updatePos));
            intent.putExtra(Const.KEY_UPDATE_PLAYLIST,json);
            startActivityForResult(intent,Const.KEY_RESULT_NEW_PLAYLIST);
        }
    }
}
