/*
 * Holds the child views of one album cell, found once in create, and exposes each through a
 * getter.
 */
package cylerel.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cylerel.MyTextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.midevan.bookeditor.R;

public class AlbumItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each of these is null if the cell layout lacks the matching id, because findViewById returns
     * null in that case.
     */
    private ImageView imageView;
    private MyTextView textView;
    private CircularProgressView progressView;
    private FrameLayout itemContainer;
    private View selectView;
    private View flagView;

    public AlbumItemViewHolder(View view) {
        super(view);
    }

    /**
     * Fills every view field from the cell. A holder built with the constructor alone has all
     * fields null, so only holders made here return views from their getters.
     */
    public static AlbumItemViewHolder create(View view) {
        AlbumItemViewHolder result = new AlbumItemViewHolder(view);
        result.textView = (MyTextView) view.findViewById(R.id.textView);
        result.progressView = (CircularProgressView) view.findViewById(R.id.progress_view);
        result.imageView = (ImageView) view.findViewById(R.id.image);
        result.itemContainer = (FrameLayout) view.findViewById(R.id.item);
        result.selectView = view.findViewById(R.id.select);
        result.flagView = view.findViewById(R.id.flag);
        return result;
    }

    public MyTextView getTextView() { return textView; }
    public ImageView getImageView() {
        return imageView;
    }
    public CircularProgressView getProgressView() {
        return progressView;
    }
    public FrameLayout getItemContainer() {
        return itemContainer;
    }
    public View getSelectView() { return selectView; }
    public View getFlagView() {
        return flagView;
    }
}
