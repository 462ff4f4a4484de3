/*
 * Receives the whole list of page strings in its new order, not the single move, after a row is
 * moved.
 */
package com.midevan.bookeditor.Listener;

import java.util.ArrayList;

/**
 * Told the new order of a list after the user moved one of its rows.
 */
public interface OnCustomerListChangedListener {
    void onCustomerListChanged(ArrayList<String> pages);
}
