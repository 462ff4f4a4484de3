/*
 * Gets the row's RecyclerView holder, which ItemTouchHelper.startDrag needs to begin a drag while
 * long-press dragging is off.
 */
package com.midevan.bookeditor.Listener;

import android.support.v7.widget.RecyclerView;

/**
 * Asked to start dragging a row, e.g. when its drag handle is pressed.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
