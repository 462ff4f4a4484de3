/*
 * Shows picture folders, each row with the folder's name, its media count and a thumbnail.
 * Thumbnail loading settings are chosen from the thumbnail path's extension. The directory list is
 * the one handed to the constructor, and updateDirectories rewrites that list in place before
 * asking the view to redraw. Rows reuse inflated views through a holder kept in each view's tag.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midevan.bookeditor.Data.Directory;
import com.midevan.bookeditor.R;

import java.util.List;

public class PicDirectoryAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The same list object the caller passed in; it is not copied.
     */
    private final List<Directory> directories;

    public PicDirectoryAdapter(Context context, List<Directory> directories) {
        this.context = context;
        this.directories = directories;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears and refills the constructor's list rather than replacing the reference, so whoever
     * passed that list sees the new contents. notifyDataSetChanged then makes the attached view
     * query the count and rows again.
     */
    public void updateDirectories(List<Directory> directories) {
        this.directories.clear();
        this.directories.addAll(directories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its views in a holder stored as the tag;
        // recycled rows fetch that holder.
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

        Directory directory = directories.get(position);
        viewHolder.nameView.setText(directory.getName());
        viewHolder.countView.setText(String.valueOf(directory.getMediaCnt()));

        String thumbnail = directory.getThumbnail();

        // The thumbnail request depends on the file type
        if (thumbnail.endsWith(".gif")) {

            // GIFs load as animations with a cross-fade and no disk cache.
            Glide.with(context)
                    .load(thumbnail)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.no_media)

                    .crossFade()
                    .centerCrop()
                    .into(viewHolder.thumbnailView);
        } else if (thumbnail.endsWith(".jpeg") || thumbnail.endsWith(".jpg") || thumbnail.endsWith(".png")) {

             // JPEG and PNG files decode as still bitmaps, with no cross-fade and no disk cache.
             Glide.with(context)
                    .load(thumbnail)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.no_media)

                    .centerCrop()
                    .into(viewHolder.thumbnailView);
         } else {

             // Anything else, including upper-case names such as "IMG.JPG" because endsWith is
             // case-sensitive, uses default decoding and disk caching with a cross-fade.
             Glide.with(context)
                    .load(thumbnail)
                    .placeholder(R.drawable.no_media)

                    .crossFade()
                    .centerCrop()
                    .into(viewHolder.thumbnailView);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView countView;
        ImageView thumbnailView;
    }
}
