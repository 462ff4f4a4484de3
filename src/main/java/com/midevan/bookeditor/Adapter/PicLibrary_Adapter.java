/*
 * Shows a grid of item icons from a list of magsArray entries, one image per entry, with a
 * placeholder while each icon loads. The list is stored as given. Rows reuse their inflated view
 * through a holder kept in the view's tag.
 */
package com.midevan.bookeditor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.Data.magsArray;
import com.midevan.bookeditor.R;

import java.util.List;

public class PicLibrary_Adapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    List<magsArray> items;

    public PicLibrary_Adapter(Context context, List<magsArray> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PicLibrary_Adapter.ViewHolder holder;

        // Inflation and the image view lookup happen only for new cells; recycled cells fetch
        // their holder from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.library_row, null);
            holder = new PicLibrary_Adapter.ViewHolder();
            holder.imageView = ((ImageView) convertView.findViewById(R.id.img_lib));
            convertView.setTag(holder);
        } else {
            holder = (PicLibrary_Adapter.ViewHolder) convertView.getTag();
        }


            // Glide ties the request to the image view, so rebinding a recycled cell replaces that
            // cell's earlier load.
            Glide.with(context)
                    .load(items.get(position).getIcon())
                    .placeholder(R.drawable.no_media)
                    .into(holder.imageView);


        return convertView;
    }

}
