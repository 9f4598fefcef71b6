/*
 * Edits a playlist and returns it to the caller as JSON. An incoming playlist, if one is passed,
 * arrives as a Gson JSON extra and fills the title field, the cover image and a working song list;
 * otherwise an empty playlist is used. Songs are appended through the add-song dialog callback and
 * removed through a long-press followed by the remove dialog callback, and the two share the pos
 * field. Done writes the title and the list back into the playlist and returns it with RESULT_OK,
 * while cancel finishes without setting a result.
 */
package com.pelnotra.imusic10;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.imusic10.adapter.AdapterMusic;
import com.pelnotra.imusic10.constant.Const;
import com.pelnotra.imusic10.dialog.DialogPlaylist;
import com.pelnotra.imusic10.dialog.DialogRemove;
import com.pelnotra.imusic10.item.ItemPlaylist;
import com.pelnotra.imusic10.item.RowListSong;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ActivityNewPlaylist extends Activity implements View.OnClickListener, DialogPlaylist.InterfaceDialogAddSong, AdapterView.OnItemLongClickListener,DialogRemove.InterfaceDialogRemove {

    /**
     * The playlist being edited. It is never null after onCreate, because a missing extra makes
     * Gson return null and a new instance is used instead.
     */
    private ItemPlaylist itemPlaylist;
    private EditText edtTitle;
    private ImageView imPlaylist;
    /**
     * Working copy of the songs shown in the list. The adapter holds this same list object, so
     * every change needs notifyDataSetChanged. It replaces the playlist's own list only when done
     * is pressed.
     */
    private ArrayList<RowListSong>arrSong;
    private AdapterMusic adapterMusic;
    /**
     * Row index captured on long-press and used by remove() once the user confirms.
     */
    private int pos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_playlist);
        Intent i=getIntent();
        if(i!=null){
            // An absent extra yields null JSON, which Gson turns into a null playlist; the null
            // case is handled below.
            String json=i.getStringExtra(Const.KEY_UPDATE_PLAYLIST);
            Type type=new TypeToken<ItemPlaylist>(){}.getType();
            itemPlaylist=new Gson().fromJson(json,type);
        }
        if(itemPlaylist==null){
            itemPlaylist=new ItemPlaylist();
        }
        initView();
    }

    private void initView() {

        TextView tvCancel= findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        TextView tvDone = findViewById(R.id.tv_ok);
        tvDone.setOnClickListener(this);

        LinearLayout llAddSong= findViewById(R.id.ll_add_song);
        llAddSong.setOnClickListener(this);

        imPlaylist= findViewById(R.id.im_playlist);
        imPlaylist.setOnClickListener(this);

        edtTitle= findViewById(R.id.edt_name);

        if(itemPlaylist.photo!=null){
            imPlaylist.setImageURI(Uri.parse(itemPlaylist.photo));
        }
        if(itemPlaylist.name!=null){
            edtTitle.setText(itemPlaylist.name);
        }
        // addAll copies the songs into a new list, so the playlist's original list object is not
        // touched until done assigns arrSong back.
        arrSong=new ArrayList<>();
        if(itemPlaylist.arrSong!=null){
            arrSong.addAll(itemPlaylist.arrSong);
        }
        adapterMusic=new AdapterMusic(this,R.layout.item_song,arrSong);
        ListView lvSong= findViewById(R.id.lv_song_added);
        lvSong.setAdapter(adapterMusic);
        lvSong.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_ok:
                String title=edtTitle.getText().toString();
                // Only an exactly empty title is replaced by the fixed default name, so the saved
                // playlist always has a name. A title made only of spaces is kept as typed.
                if(title.isEmpty())title="iMusic";
                itemPlaylist.name=title;
                itemPlaylist.arrSong=arrSong;
                Intent i=new Intent();
                Gson gson=new Gson();
                String json=gson.toJson(itemPlaylist);
                i.putExtra(Const.KEY_RESULT_ITEM_LIST,json);
                setResult(RESULT_OK,i);
                finish();
                break;
            case R.id.im_playlist:
                Intent gallery_Intent = new Intent(getApplicationContext(), ActivityPickImage.class);
                // Request code 2 is matched in onActivityResult to pick up the chosen image path.
                startActivityForResult(gallery_Intent, 2);
                break;
            case R.id.ll_add_song:
                DialogPlaylist dialogPlaylist=new DialogPlaylist(ActivityNewPlaylist.this,R.style.Theme_Dialog,ActivityNewPlaylist.this);
                dialogPlaylist.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 is the request code used when picking the playlist image
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The picker returns the path under the picturePath extra. It is stored on the
                // playlist so that done saves it, and it is also shown at once.
                String picturePath = data.getStringExtra("picturePath");
                itemPlaylist.photo=picturePath;
                imPlaylist.setImageURI(Uri.parse(picturePath));
            }
        }

    }

    @Override
    public void addSongComplete(ArrayList<RowListSong> arrSong) {
        // A null list from the dialog is ignored. Otherwise the songs are appended after the
        // existing ones with no duplicate check.
        if(arrSong!=null){
            this.arrSong.addAll(arrSong);
            adapterMusic.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        pos=position;
        DialogRemove dialogRemove=new DialogRemove(ActivityNewPlaylist.this,R.style.Theme_Dialog,ActivityNewPlaylist.this);
        dialogRemove.show();
        // Returning true consumes the long-press, so no normal item click follows it.
        return true;
    }

    @Override
    public void remove() {
        // Removes the row stored by the most recent long-press.
        arrSong.remove(pos);
        adapterMusic.notifyDataSetChanged();
    }
}
