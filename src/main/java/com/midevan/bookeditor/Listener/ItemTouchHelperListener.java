package com.midevan.bookeditor.Listener;

/**
 * An adapter whose rows can be dragged to a new place or swiped away.
 */
public interface ItemTouchHelperListener {

    /**
     * A dragged row has passed over another one: the row at fromPosition now belongs at
     * toPosition.
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * The row at position was swiped away.
     */
    void onItemDismiss(int position);
}
