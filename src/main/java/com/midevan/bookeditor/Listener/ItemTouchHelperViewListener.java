/*
 * SimpleItemTouchHelperCallback calls onItemSelected when a drag of this holder starts and
 * onItemClear when it ends.
 */
package com.midevan.bookeditor.Listener;

/**
 * A row's view holder, told when a drag or swipe of its row starts and ends.
 */
public interface ItemTouchHelperViewListener {

    void onItemSelected();

    void onItemClear();
}
