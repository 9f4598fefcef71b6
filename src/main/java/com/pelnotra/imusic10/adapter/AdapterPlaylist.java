/*
 * Lists playlists, each with a name, a cover image and a settings button. A tap on that button is
 * passed, with the row position, to the ClickSetting callback the caller supplies. Rows come from
 * the ArrayAdapter's own list through getItem.
 */
package com.pelnotra.imusic10.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.item.ItemPlaylist;

import java.util.List;

public class AdapterPlaylist extends ArrayAdapter<ItemPlaylist> {

    private Context context;
    private ClickSetting clickSetting;

    public AdapterPlaylist(Context context, int resource, List<ItemPlaylist> objects, ClickSetting clickSetting) {
        super(context, resource, objects);
        this.context = context;
        this.clickSetting = clickSetting;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemPlaylist itemPlaylist = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false);
            holder.imPlaylist = convertView.findViewById(R.id.im_playlist);
            holder.imSetting = convertView.findViewById(R.id.im_setting);
            holder.tvPlaylist = convertView.findViewById(R.id.tv_playlist);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        // A new listener is set on each bind, so a recycled row reports its current position and
        // not the one it was first created for.
        holder.imSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSetting.settingPlaylist(position);
            }
        });
        holder.tvPlaylist.setText(itemPlaylist.name);
        // A null photo shows the built-in disk image. Otherwise photo is parsed as a URI string
        // and loaded into the view.
        if (itemPlaylist.photo == null) {
            holder.imPlaylist.setImageResource(R.drawable.disk_player);
        } else {
            holder.imPlaylist.setImageURI(Uri.parse(itemPlaylist.photo));
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvPlaylist;
        ImageView imSetting;
        ImageView imPlaylist;
    }

    /**
     * Implemented by the caller; receives the position of the row whose settings button was
     * tapped.
     */
    public interface ClickSetting {
        void settingPlaylist(int position);
    }
}
