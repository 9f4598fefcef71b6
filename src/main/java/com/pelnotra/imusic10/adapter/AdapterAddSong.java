/*
 * Shows the songs offered for a playlist as rows of title, artist name and a check box that
 * mirrors each song's choose flag. Rows are recycled through a holder kept in the view's tag, so
 * only new rows are inflated and searched for their views.
 */
package com.pelnotra.imusic10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.item.RowListSong;

import java.util.ArrayList;

/**
 * Songs offered for a playlist. The mark of each row shows the song's choose flag.
 */
public class AdapterAddSong extends ArrayAdapter<RowListSong> {

    private Context context;

    public AdapterAddSong(Context context, int resource, ArrayList<RowListSong> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowListSong song = getItem(position);
        ViewHolder holder;
        // A null convertView means there is no row to reuse. Otherwise the tag holds the holder
        // that was set when that row was built.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_song, parent, false);
            holder.tvTitle = convertView.findViewById(R.id.title);
            holder.tvArtist = convertView.findViewById(R.id.artist);
            holder.cbChoose = convertView.findViewById(R.id.cb_choose);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        // All three views are set on every call, since a recycled row still shows the song it held
        // before.
        holder.tvTitle.setText(song.getTitleSong());
        holder.tvArtist.setText(song.getName());
        // The box only reflects choose, so a changed flag shows once the row is bound again.
        holder.cbChoose.setChecked(song.choose);
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvArtist;
        CheckBox cbChoose;
    }
}
