/*
 * Shows a grid of images loaded from a list of path strings, one per cell, reusing views through a
 * holder kept in each view's tag. The list is held as given, and getItem returns the path string
 * itself.
 */
package com.midevan.bookeditor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.R;

import java.util.ArrayList;

public class Pic_Creations_Adapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<String> paths;

    public Pic_Creations_Adapter(Context context, ArrayList<String> paths) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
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

        Pic_Creations_Adapter.ViewHolder holder;

        if (null == convertView) {
            // Uses the library_row1 layout, but looks up the same img_lib image id as the library
            // grid.
            convertView = inflater.inflate(R.layout.library_row1, null);
            holder = new Pic_Creations_Adapter.ViewHolder();
            holder.imageView = ((ImageView) convertView.findViewById(R.id.img_lib));
            convertView.setTag(holder);
        } else {
            holder = (Pic_Creations_Adapter.ViewHolder) convertView.getTag();
        }


         // Unlike the library grid, no placeholder is set for the time an image is loading.
         Glide.with(context)
                 .load(paths.get(position))
                 .into(holder.imageView);


        return convertView;
    }

}
