/*
 * Shows local songs in a sticky-header list grouped by the first character of each title, and lets
 * the fast scroller jump between those groups. getmSectionIndices scans the shown list for
 * positions where the first title character changes, and getmSectionLetters reads the character at
 * each of those positions. notifyDataSetChanged rebuilds both before redrawing, so any change to
 * arrSongs, including a filter result, reindexes the sections. The filter matches a prefix of
 * getName, while sections and headers use the title, so the grouping assumes the list is ordered
 * by title.
 */
package com.pelnotra.imusic10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelnotra.imusic10.R;
import com.pelnotra.imusic10.item.RowListSong;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdapterMusic extends ArrayAdapter<RowListSong> implements
        StickyListHeadersAdapter, SectionIndexer {

    /**
     * The list currently shown; publishResults replaces it with each filter result.
     */
    private ArrayList<RowListSong> arrSongs;
    private Context context;
    /**
     * Unfiltered list that every filter pass starts from; it begins as the same list object as
     * arrSongs.
     */
    private ArrayList<RowListSong> arrFilter;
    /**
     * Start position of each section, in ascending order; null when the list is empty.
     */
    private int[] mSectionIndices;
    private Character[] mSectionLetters;

    public AdapterMusic(Context context, int resource, ArrayList<RowListSong> objects) {
        super(context, resource, objects);
        this.context = context;
        this.arrSongs = objects;
        arrFilter = objects;
        // Sections are built here from the initial list, and again by notifyDataSetChanged.
        mSectionIndices = getmSectionIndices();
        mSectionLetters = getmSectionLetters();
    }

    /**
     * A new section starts wherever a title's first character differs from the row before. For the
     * titles "Anh", "Ai", "Bao", "Ca" the result is {0, 2, 3}. The comparison is by exact char, so
     * "a" and "A" form separate sections. A letter that comes back after another letter starts a
     * new section again. Titles must not be empty, because substring(0, 1) throws on an empty one.
     */
    private int[] getmSectionIndices() {
        int[] mSection = null;
        if (arrSongs.size() > 0) {
            ArrayList<Integer> sectionIndices = new ArrayList<>();
            char lastFirstChar = arrSongs.get(0).getTitleSong().substring(0, 1).charAt(0);
            sectionIndices.add(0);
            for (int i = 0; i < arrSongs.size(); i++) {
                if (arrSongs.get(i).getTitleSong().substring(0, 1).charAt(0) != lastFirstChar) {
                    lastFirstChar = arrSongs.get(i).getTitleSong().substring(0, 1).charAt(0);
                    sectionIndices.add(i);
                }
            }
            mSection = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) mSection[i] = sectionIndices.get(i);
        }
        return mSection;
    }

    /**
     * Takes the first title character at each section start, so the example above gives {'A', 'B',
     * 'C'}. When mSectionIndices is null for an empty list, reading its length throws, the catch
     * sets the result to null, and getSections then returns null.
     */
    private Character[] getmSectionLetters() {
        Character[] letters = null;
        try {
            letters = new Character[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = arrSongs.get(mSectionIndices[i]).getTitleSong().charAt(0);
            }
        } catch (Exception e) {
            letters = null;
        }
        return letters;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_song, parent, false);
            viewHolder.tvName = convertView.findViewById(R.id.tv_item_name);
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_item_title);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tvName.setText(arrSongs.get(position).getName());
        viewHolder.tvTitle.setText(arrSongs.get(position).getTitleSong());
        return convertView;
    }

    @Override
    public int getCount() {
        return arrSongs.size();
    }

    @Override
    public RowListSong getItem(int position) {
        return arrSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering. Replacing arrSongs and then
                // calling notifyDataSetChanged rebuilds the sections for the filtered rows.
                arrSongs = (ArrayList<RowListSong>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<RowListSong> filteredArrList = new ArrayList<>();

                // The constructor sets arrFilter, so this copy is only made if a null list was
                // passed in.
                if (arrFilter == null) arrFilter = new ArrayList<>(arrSongs);

                // A null or empty query restores the full unfiltered list.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = arrFilter.size();
                    filterResults.values = arrFilter;
                } else {
                    // Both the query and each name are lowercased, so the query "be" matches the
                    // name "Bella".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < arrFilter.size(); i++) {
                        String data = arrFilter.get(i).getName();
                        if (data.toLowerCase().startsWith(constraint.toString())) {
                            filteredArrList.add(arrFilter.get(i));
                        }
                    }
                    filterResults.count = filteredArrList.size();
                    filterResults.values = filteredArrList;
                }
                return filterResults;
            }
        };
    }

    /**
     * Filtering changes the shown list, so the sections are rebuilt from it.
     */
    @Override
    public void notifyDataSetChanged() {
        mSectionIndices = getmSectionIndices();
        mSectionLetters = getmSectionLetters();
        super.notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // An out-of-range section index is clamped: with sections {0, 2, 3}, index 5 returns 3 and
        // index -1 returns 0.
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }

        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section whose start is at or before the position. With {0, 2, 3},
        // position 1 stops at i = 1 (1 < 2) and returns 0; position 4 passes every start and
        // returns 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
            holder.tvHeader = convertView.findViewById(R.id.tvHeader);
            convertView.setTag(holder);
        } else holder = (HeaderViewHolder) convertView.getTag();
        // The header text is the title's first character, the same character getHeaderId uses.
        CharSequence headerChar = arrSongs.get(position).getTitleSong().subSequence(0, 1);
        holder.tvHeader.setText(headerChar);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the code of the title's first character, so adjacent rows that share it
        // share one sticky header; 'A' gives 65.
        return arrSongs.get(position).getTitleSong().subSequence(0, 1).charAt(0);
    }

    class HeaderViewHolder {
        TextView tvHeader;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvName;
    }
}
