/*
 * One callback with no arguments, so whatever tracks the next page to load lives in the
 * implementer.
 */
package com.midevan.bookeditor.Listener;

/**
 * Told when a list has scrolled to its end and the next page should be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
