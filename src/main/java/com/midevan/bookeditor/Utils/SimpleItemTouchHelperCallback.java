/*
 * ItemTouchHelper calls this callback while the user drags. It reports vertical drags to the
 * adapter as position moves and tells the row's holder when a drag starts and ends. It is used by
 * constructing it with the adapter and handing it to an ItemTouchHelper attached to the
 * RecyclerView.
 */
package com.midevan.bookeditor.Utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.midevan.bookeditor.Listener.ItemTouchHelperListener;
import com.midevan.bookeditor.Listener.ItemTouchHelperViewListener;

/**
 * Lets the rows of a list be dragged up and down, passing each move to the adapter. A drag starts
 * only when asked (ItemTouchHelper.startDrag, from a row's handle), not on a long press. Rows are
 * not swiped away: the book pages' adapter removes nothing on onItemDismiss.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperListener adapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so a gesture never starts a swipe and onSwiped is not reached
        // that way.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Dragging row 2 over row 1 calls onItemMove(2, 1). Returning true tells ItemTouchHelper
        // the move happened, so the adapter has to reorder its data and notify the RecyclerView.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is told only when a drag starts; the idle state that comes when it ends is
        // handled in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewListener)
            ((ItemTouchHelperViewListener) viewHolder).onItemSelected();
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after the drop animation ends, so the holder can undo what onItemSelected changed.
        if (viewHolder instanceof ItemTouchHelperViewListener)
            ((ItemTouchHelperViewListener) viewHolder).onItemClear();
    }
}
