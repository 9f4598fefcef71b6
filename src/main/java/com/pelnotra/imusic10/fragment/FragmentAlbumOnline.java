package com.pelnotra.imusic10.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelnotra.imusic10.ActivityPlay;
import com.pelnotra.imusic10.MainActivity;
import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.adapter.AdapterListAlbums;
import com.pelnotra.imusic10.asynctackloadalbum.Albums;
import com.pelnotra.imusic10.asynctackloadalbum.AsyncTackLoadMusic;
import com.pelnotra.imusic10.asynctackloadalbum.AsyncTackLoadSongs;
import com.pelnotra.imusic10.asynctackloadalbum.DocAlbums;
import com.pelnotra.imusic10.asynctackloadalbum.Songs;
import com.pelnotra.imusic10.base.BaseFragment;
import com.pelnotra.imusic10.constant.Const;
import com.pelnotra.imusic10.dialog.MyDialog;
import com.pelnotra.imusic10.item.ItemAlbumsOnline;
import com.pelnotra.imusic10.item.ItemSongsOnline;
import com.pelnotra.imusic10.service.ServicePlaySong;

import java.util.ArrayList;

/**
 * Lists online albums and starts playback of a chosen album
 */
public class FragmentAlbumOnline extends BaseFragment implements AsyncTackLoadMusic.LoadAlbumsComplete, MyDialog.ActionDialog, AdapterView.OnItemClickListener, AsyncTackLoadSongs.LoadSongsComplete {

    private AdapterListAlbums adapterListAlbums;
    //data id, arrAlbums
    private int id;
    private ArrayList<ItemAlbumsOnline> arrAlbums;
    //load more
    private boolean isLoad;
    private LinearLayout layoutLoading;
    //dialog loading
    private MyDialog myDialog;
    //the album tapped last, whose songs Try again loads
    private String tappedAlbum;

    private MainActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The cast requires the fragment to be hosted by MainActivity.
        activity = (MainActivity) getActivity();

        arrAlbums = new ArrayList<>();

        //init MyDialog
        myDialog = new MyDialog(getActivity(), this, 10000);
        // Shown before the view exists; its layout reflects the network state at this moment.
        myDialog.show();

        //load music
        isLoad = true;
        AsyncTackLoadMusic asyncTackLoadMusic = new AsyncTackLoadMusic(this);
        // id must be set through loadAlbums() before this runs, otherwise it is 0. The second
        // argument is the number of albums already held, here 0.
        asyncTackLoadMusic.execute(id, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //views

        return inflater.inflate(R.layout.fragment_genres, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //list view
        ListView lvAlbums = view.findViewById(R.id.lv_genres);
        adapterListAlbums = new AdapterListAlbums(getActivity(), R.layout.item_album, arrAlbums);
        lvAlbums.setAdapter(adapterListAlbums);

        //on scroll load more
        lvAlbums.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Fires when the first visible row reaches total minus visible minus 2; with 20 rows
            // and 8 visible, that is from row 10 on. It runs only while isLoad is false.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //reached the end of the list
                if (firstVisibleItem >= totalItemCount - visibleItemCount - 2 && !isLoad) {
                    //show loading
                    layoutLoading.setVisibility(View.VISIBLE);
                    //load more
                    isLoad = true;
                    AsyncTackLoadMusic asyncTackLoadMusic = new AsyncTackLoadMusic(FragmentAlbumOnline.this);
                    // Rows already listed serve as the start offset of the next page.
                    asyncTackLoadMusic.execute(id, totalItemCount);
                }
            }
        });

        //on item click
        lvAlbums.setOnItemClickListener(this);

        // Assigned after the scroll listener, which relies on isLoad being true until the first
        // page arrives.
        layoutLoading = view.findViewById(R.id.layout_loading);
    }

    /**
     * @param id + id cua genres dua tu fragment home qua <br/>
     *           + id genres from fragment_home to
     */
    public void loadAlbums(int id) {
        // Must be called before onCreate, where the first load reads id.
        this.id = id;
    }


    @Override
    public void loadAlbumsOk(Albums albums) {
        if (albums != null) {
            if (albums.getDocsArrayList() != null) {
                for (DocAlbums docs : albums.getDocsArrayList()) {
                    // The cover path is appended to the image host to form a full URL.
                    arrAlbums.add(new ItemAlbumsOnline(docs.getPlaylist_id(), docs.getTitle(), docs.getArtist(), "http://image.mp3.zdn.vn/" + docs.getCover()));
                }
            }
        }
        //up date listview
        adapterListAlbums.notifyDataSetChanged();

        //dismiss dialog
        if (myDialog.isShowing() && myDialog.isOnline()) {
            // The dialog closes only if it is showing and the network is up; otherwise it keeps
            // the retry view and only the footer is hidden.
            myDialog.dismiss();
        } else {
            layoutLoading.setVisibility(View.GONE);
        }

        // Cleared only when the page brought albums: every relayout calls onScroll, which would ask
        // for an empty or failed page again without end. Try again retries a failed one.
        isLoad = albums == null || albums.getDocsArrayList() == null || albums.getDocsArrayList().isEmpty();
    }

    @Override
    public void actionDialog() {
        //reload
        if (tappedAlbum != null) {
            new AsyncTackLoadSongs(this).execute(tappedAlbum);
        } else {
            AsyncTackLoadMusic asyncTackLoadMusic = new AsyncTackLoadMusic(FragmentAlbumOnline.this);
            // Resuming from the current count keeps already listed albums from being requested again.
            asyncTackLoadMusic.execute(id, arrAlbums.size());
        }

        //set view
        myDialog.setView();
        myDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //load songs of the album
        tappedAlbum = arrAlbums.get(position).getPlaylistId();
        AsyncTackLoadSongs asyncTackLoadSongs = new AsyncTackLoadSongs(this);
        asyncTackLoadSongs.execute(arrAlbums.get(position).getPlaylistId());

        //dialog view
        myDialog.setView();
        // The dialog stays up until loadSongsOk receives the songs, or a failure while online.
        myDialog.show();
    }

    @Override
    public void loadSongsOk(Songs songs) {
        // On null, the shared song list and the flags are left untouched.
        if (songs != null) {
            // The new album's songs replace the shared online list.
            activity.getMyData().arrSongsOnline.clear();
            for (int i = 0; i < songs.getArrSongs().size(); i++) {
                // Thumbnails get the same image host prefix as covers; all three quality values
                // are kept.
                activity.getMyData().arrSongsOnline.add(new ItemSongsOnline(songs.getArrSongs().get(i).getTitle(), songs.getArrSongs().get(i).getArtist(), songs.getArrSongs().get(i).getDuration(), songs.getArrSongs().get(i).getLyrics_file(), "http://image.mp3.zdn.vn/" + songs.getArrSongs().get(i).getThumbnail(), songs.getArrSongs().get(i).getQuality().getLow(), songs.getArrSongs().get(i).getQuality().getHigh(), songs.getArrSongs().get(i).getQuality().getExtremely()));
            }

            // State is set before the service starts and the play screen opens; playback starts at
            // position 0.
            activity.getMyData().isOnline = true;
            activity.getMyData().pos = 0;
            activity.getMyData().isPlay = true;

            //start service
            Intent intent = new Intent(getActivity(), ServicePlaySong.class);
            intent.putExtra(Const.KEY_FIST, true);
            getActivity().startService(intent);

            //switch activity
            activity.switchActivity(ActivityPlay.class, null);

            //dismiss dialog
            myDialog.dismiss();
        } else if (myDialog.isOnline()) {
            // The loading view has no buttons: a failure closes it, and the album can be tapped
            // again. Offline, the no-internet view stays with Try again and Cancel.
            myDialog.dismiss();
        }
    }
}
