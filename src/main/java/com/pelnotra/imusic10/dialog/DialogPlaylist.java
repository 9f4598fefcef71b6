/*
 * Shows a dialog that reads songs in the background through AsyncTackReadMusic, lists them for
 * multiple selection, and hands the choice back through InterfaceDialogAddSong. The list and its
 * listeners are set up only once the read completes, so taps before then do nothing. Cancel
 * reports null. Done reports the same list, pruned to the ticked songs.
 */
package com.pelnotra.imusic10.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.adapter.AdapterAddSong;
import com.pelnotra.imusic10.getmusic.AsyncTackReadMusic;
import com.pelnotra.imusic10.getmusic.GetMusicComplete;
import com.pelnotra.imusic10.item.RowListSong;

import java.util.ArrayList;

/**
 * Dialog for choosing songs to add to a playlist
 */
public class DialogPlaylist extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context;
    private AdapterAddSong adapterAddSong;
    /**
     * Holds every song that was read, each with its choose flag. Done prunes this list in place,
     * so the caller receives this same list object.
     */
    private ArrayList<RowListSong> arrSongChoose;
    private InterfaceDialogAddSong interfaceDialogAddSong;

    public DialogPlaylist(Context context, int themeResId, InterfaceDialogAddSong interfaceDialogAddSong) {
        super(context, themeResId);

        this.context = context;
        this.interfaceDialogAddSong = interfaceDialogAddSong;

        // Back presses and outside taps cannot close it. Cancel and Done both call the callback
        // before closing.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_add_song);

        arrSongChoose = new ArrayList<>();

        //read songs, then build the list
        AsyncTackReadMusic asyncTackReadMusic = new AsyncTackReadMusic(context, new GetMusicComplete() {
            @Override
            public void complete(ArrayList<RowListSong> arrSong) {
                arrSongChoose.addAll(arrSong);
                // This runs here rather than in onCreate, so the adapter is built only after the
                // songs are in arrSongChoose.
                initView();
            }
        });
        asyncTackReadMusic.execute();
    }

    private void initView() {
        //add song
        ListView lvAddSong = findViewById(R.id.lv_add_song);
        adapterAddSong = new AdapterAddSong(context, R.layout.item_add_song, arrSongChoose);
        lvAddSong.setAdapter(adapterAddSong);
        lvAddSong.setOnItemClickListener(this);

        //cancel and done
        TextView tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        TextView tvDialogDone = findViewById(R.id.tv_dialog_done);
        tvDialogCancel.setOnClickListener(this);
        tvDialogDone.setOnClickListener(this);
    }

    public interface InterfaceDialogAddSong {
        void addSongComplete(ArrayList<RowListSong> arrSongChoose);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This flips the flag on the row object itself. The adapter must then redraw to show the
        // new tick state.
        arrSongChoose.get(position).choose = !arrSongChoose.get(position).choose;
        adapterAddSong.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                // Null tells the caller that the user cancelled. Done with nothing ticked passes
                // an empty list instead.
                interfaceDialogAddSong.addSongComplete(null);
                cancel();
                break;
            case R.id.tv_dialog_done:
                // The loop walks backwards so that removing index i does not shift the items still
                // to be checked. For example, flags [no, yes, no] remove index 2 and then index 0,
                // leaving one song.
                for (int i = arrSongChoose.size() - 1; i >= 0; i--) {
                    if (!arrSongChoose.get(i).choose) {
                        arrSongChoose.remove(i);
                    }
                }
                interfaceDialogAddSong.addSongComplete(arrSongChoose);
                cancel();
                break;
        }
    }
}
