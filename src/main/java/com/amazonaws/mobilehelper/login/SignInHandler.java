/*
 * Adapts the SDK's sign-in results to the app's bapunulistener. Only the two terminal outcomes are
 * overridden; the intermediate ones are left to DefaultSignInResultHandler.
 */
package com.amazonaws.mobilehelper.login;

import android.app.Activity;

import com.amazonaws.mobilehelper.auth.DefaultSignInResultHandler;
import com.amazonaws.mobilehelper.auth.IdentityProvider;
import com.amazonaws.mobilehelper.util.bapunulistener;

/**
 * Passes the end of a sign-in on to the app's listener: success to hamojha with the provider's
 * name, cancel to namojna.
 */
public class SignInHandler extends DefaultSignInResultHandler {

    private final bapunulistener listener;

    public SignInHandler(bapunulistener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Activity activity, IdentityProvider provider) {
        listener.hamojha(activity, provider.getDisplayName());
    }

    @Override
    public void onCancel(Activity activity) {
        // A cancel reaches namojna with a fixed message.
        listener.namojna(activity, "Sign-in canceled");
    }
}
