/*
 * Fills a play-queue list from one of two lists, chosen once by the isOnline flag: online entries
 * from the network, or local song rows. getCount, getItem and getView all read only the list that
 * flag selects, so the other list may be left unused by the caller. pos marks the row that is
 * currently playing. changeSongPlay moves that mark and asks the list to redraw, so getView shows
 * the indicator on the new row and hides it on the old one.
 */
package com.pelnotra.imusic10.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.item.ItemSongsOnline;
import com.pelnotra.imusic10.item.RowListSong;

import java.util.ArrayList;

public class AdapterListSongPlay extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ItemSongsOnline> arrSongsOnline;
    private ArrayList<RowListSong> arrSongs;
    /**
     * Index of the row that shows the playing indicator; a value outside 0..count-1 shows it on no
     * row.
     */
    private int pos;
    private boolean isOnline;

    public AdapterListSongPlay(Context context, ArrayList<ItemSongsOnline> arrSongsOnline,
                               ArrayList<RowListSong> arrSongs, int pos, boolean isOnline) {
        inflater = LayoutInflater.from(context);
        this.pos = pos;
        this.isOnline = isOnline;
        this.arrSongs = arrSongs;
        this.arrSongsOnline = arrSongsOnline;
    }

    @Override
    public int getCount() {
        // The flag is fixed at construction, so count, items and views always come from the same
        // list.
        return isOnline ? arrSongsOnline.size() : arrSongs.size();
    }

    @Override
    public Object getItem(int position) {
        return isOnline ? arrSongsOnline.get(position) : arrSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_play, parent, false);
            viewHolder.imIsPlaying = convertView.findViewById(R.id.im_is_playing);
            viewHolder.tvCount = convertView.findViewById(R.id.tv_item_play_count);
            viewHolder.tvDru = convertView.findViewById(R.id.tv_item_play_dru);
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_item_play_name);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        // Both branches are needed because a recycled row keeps the visibility it had at its
        // previous position.
        if (pos == position)   viewHolder.imIsPlaying.setVisibility(View.VISIBLE);
            else viewHolder.imIsPlaying.setVisibility(View.INVISIBLE);
        // Row numbers start at 1, so position 0 shows "1".
        viewHolder.tvCount.setText(""+(position+1));
        String dru;
        if (isOnline) {
            // The online duration is a string of seconds. For example, "245" shows as "04:05".
            dru = DateUtils.formatElapsedTime(Long.parseLong(arrSongsOnline.get(position).getDuration()));
            viewHolder.tvTitle.setText(arrSongsOnline.get(position).getTitle());
        } else {
            // getDru is in milliseconds; an hour or more shows as "1:05:00".
            dru = DateUtils.formatElapsedTime(arrSongs.get(position).getDru() / 1000);
            viewHolder.tvTitle.setText(arrSongs.get(position).getTitleSong());
        }
        viewHolder.tvDru.setText(dru);
        return convertView;
    }

    class ViewHolder {
        ImageView imIsPlaying;
        TextView tvCount;
        TextView tvTitle;
        TextView tvDru;
    }

    /**
     * Pass the index of the new playing row; notifyDataSetChanged rebinds the visible rows so only
     * that row shows the indicator.
     */
    public void changeSongPlay(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }
}
