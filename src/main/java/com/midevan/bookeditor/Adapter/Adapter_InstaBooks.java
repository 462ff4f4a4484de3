/*
 * Backs a reorderable list of book pages, each row showing a "Page N" label and a thumbnail of the
 * image file at its path. The path list is kept by reference, not copied, so reordering here also
 * reorders the caller's list. Pressing a row's handle asks the drag listener to start a drag.
 * During the drag, onItemMove swaps two paths, passes the reordered list to the change listener
 * and tells the RecyclerView to animate the move.
 */
package com.midevan.bookeditor.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.Listener.ItemTouchHelperListener;
import com.midevan.bookeditor.Listener.ItemTouchHelperViewListener;
import com.midevan.bookeditor.Listener.OnCustomerListChangedListener;
import com.midevan.bookeditor.Listener.OnStartDragListener;
import com.midevan.bookeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Adapter_InstaBooks extends RecyclerView.Adapter implements ItemTouchHelperListener {

    /**
     * Ordered image file paths; the path at index i is shown as page i + 1.
     */
    private ArrayList<String> photoPaths;
    private Context context;
    private OnStartDragListener dragListener;
    private OnCustomerListChangedListener listChangedListener;

    public Adapter_InstaBooks(ArrayList<String> paths, Context context, OnStartDragListener dragListener, OnCustomerListChangedListener listChangedListener) {
        photoPaths = paths;
        this.context = context;
        this.dragListener = dragListener;
        this.listChangedListener = listChangedListener;
    }


    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_places_booklist, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPage((ViewHolder) holder, position);
    }

    public void bindPage(final ViewHolder holder, int pos) {
        // The label comes from the position, not the path, so position 0 reads "Page 1" whatever
        // file it holds.
        holder.nameText.setText("Page " + (pos + 1));
        // Each path is treated as a local file and wrapped in a file Uri; the placeholder shows
        // while the image loads.
        Glide.with(this.context).load(Uri.fromFile(new File(photoPaths.get(pos))))
                .placeholder(R.drawable.no_media)
                .into(holder.thumbnail);

        // Start dragging as soon as the handle is pressed
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the initial press starts the drag, so later move or up events on the handle
                // do nothing here.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }

                // Returning false leaves the event unconsumed, so other touch handling on the row
                // still receives it.
                return false;
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping equals moving only between neighbouring positions, e.g. 2 to 3. The list is
        // changed before either notification so that the listener and the RecyclerView both see
        // the new order.
        Collections.swap(photoPaths, fromPosition, toPosition);
        listChangedListener.onCustomerListChanged(photoPaths);
        this.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewListener {

        public TextView nameText;
        public ImageView thumbnail;
        public LinearLayout dragHandle;


        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.placeName_books);
            thumbnail = (ImageView) itemView.findViewById(R.id.placeImage_books);
            dragHandle = (LinearLayout) itemView.findViewById(R.id.drag);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }
}
