/*
 * Shows online albums as rows of cover image, title and artist, reusing rows through a holder
 * stored in the view's tag. Glide loads each cover asynchronously into the row's image view.
 */
package com.pelnotra.imusic10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.item.ItemAlbumsOnline;

import java.util.ArrayList;

/**
 * Online album rows: cover, title and artist.
 */
public class AdapterListAlbums extends ArrayAdapter<ItemAlbumsOnline> {

    private Context context;

    public AdapterListAlbums(Context context, int resource, ArrayList<ItemAlbumsOnline> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemAlbumsOnline itemAlbum = getItem(position);
        ViewHolder holder;
        // Only a new row is inflated and searched for its views. A reused row brings its holder in
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
            holder.imCover = convertView.findViewById(R.id.cover);
            holder.tvTitle = convertView.findViewById(R.id.title);
            holder.tvArtist = convertView.findViewById(R.id.artist);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        holder.tvTitle.setText(itemAlbum.getTitle());
        holder.tvArtist.setText(itemAlbum.getArtist());
        // The placeholder shows until the cover arrives. Glide ties the request to this image
        // view, so when a row is recycled its earlier album's request is replaced by this one.
        Glide.with(context).load(itemAlbum.getCover()).placeholder(R.drawable.disk_player).into(holder.imCover);
        return convertView;
    }

    class ViewHolder {
        ImageView imCover;
        TextView tvTitle;
        TextView tvArtist;
    }
}
