/*
 * Two-method listener that SignInHandler calls once for each finished sign-in, passing plain
 * strings instead of SDK objects.
 */
package com.amazonaws.mobilehelper.util;

import android.app.Activity;

/**
 * Told how a sign-in ended: hamojha on success, with the sign-in screen (the caller finishes it)
 * and the provider's name; namojna on cancel or failure, with a message to show.
 */
public interface bapunulistener {

    void hamojha(Activity activity, String provider);

    void namojna(Activity activity, String message);
}
