package com.pelnotra.imusic10.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelnotra.imusic10.MainActivity;
import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.base.BaseFragment;

/**
 * Lists the genres; a tap opens that genre's online albums over the tabs.
 */
public class FragmentGenres extends BaseFragment implements AdapterView.OnItemClickListener {

    private MainActivity activity;

    /**
     * Genre ids in the order of the names shown, as the music API knows them.
     */
    private int[] genreIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MainActivity) getActivity();
        genreIds = getResources().getIntArray(R.array.genre_ids);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_genres, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lvGenres = view.findViewById(R.id.lv_genres);
        lvGenres.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.genre_names)));
        lvGenres.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentAlbumOnline fragmentAlbumOnline = new FragmentAlbumOnline();
        // The id must be set before the fragment is shown, since its onCreate loads the first page.
        fragmentAlbumOnline.loadAlbums(genreIds[position]);

        // The tabs come back through MainActivity.onBackPressed.
        activity.getRgMode().setVisibility(View.GONE);
        activity.showFragment(R.id.frame, fragmentAlbumOnline, true, "");
    }
}
