/*
 * Declares one callback, onLogin, with no arguments and no result.
 */
package com.midevan.bookeditor.Adapter;

public interface OnLoginListener {
    void onLogin();
}
