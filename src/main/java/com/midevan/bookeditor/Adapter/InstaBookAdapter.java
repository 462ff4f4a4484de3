/*
 * Shows one grid entry per magazine list and per manga list from the shared library in DataHolder,
 * each with its English name, item count and the icon of its first item. Both lists are fetched
 * once in the constructor and treated as one sequence, magazines first. Positions are split
 * between the two by comparing them against the magazine count. Views are recycled through a
 * holder kept in each view's tag, and every getView call rebinds the name, icon and count.
 */
package com.midevan.bookeditor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.Data.magazineData;
import com.midevan.bookeditor.Data.magsArray;
import com.midevan.bookeditor.Data.mangaData;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.DataHolder;

import java.util.List;

public class InstaBookAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Scratch reference, overwritten on each getView call with the items of the entry being bound.
     */
    List<magsArray> magsArrays;


    private List<magazineData> magazines;
    private List<mangaData> mangas;

    public InstaBookAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        magazines = DataHolder.getInstaMagLibrary().getData().getMagazineData();
        mangas = DataHolder.getInstaMagLibrary().getData().getMangaData();
    }

    @Override
    public int getCount() {
        // With 3 magazines and 2 mangas the count is 5.
        return magazines.size()+mangas.size();
    }

    // Magazines come first, followed by mangas
    @Override
    public Object getItem(int position) {

        if(position<magazines.size()){
            return magazines.get(position);
        }
        else{
            // With 3 magazines, position 4 maps to manga index 1.
            return mangas.get(position-magazines.size());
        }

    }

    @Override
    public long getItemId(int position) {

        // The id is the position in the combined sequence.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its three views in a holder stored as the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.directory_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.dir_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.photo_cnt);
            viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.dir_thumbnail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (position<magazines.size()) {
            viewHolder.nameView.setText(magazines.get(position).getListNameEN());
            magsArrays = magazines.get(position).getMagsArray();
            // The first item's icon serves as the thumbnail, so each magazine entry needs at least
            // one item.
            Glide.with(context)
                    .load(magsArrays.get(0).getIcon())
                    .placeholder(R.drawable.no_media)
                    .into(viewHolder.thumbnailView);
            // The count shown comes from getMagsCount, not from the size of the item list.
            viewHolder.countView.setText(String.valueOf(magazines.get(position).getMagsCount()));
        }
        else{
            viewHolder.nameView.setText(mangas.get(position-magazines.size()).getListNameEN());
            // The same offset as in getItem converts the position to a manga index.
            magsArrays = mangas.get(position-magazines.size()).getMagsArray();
            Glide.with(context)
                    .load(magsArrays.get(0).getIcon())
                    .placeholder(R.drawable.no_media)
                    .into(viewHolder.thumbnailView);
            viewHolder.countView.setText(String.valueOf(mangas.get(position-magazines.size()).getMagsCount()));
        }


        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView countView;
        ImageView thumbnailView;
    }
}
