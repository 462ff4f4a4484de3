/*
 * Callback contract between the sign-in flow and the app. It has one terminal method for each
 * outcome, success or cancel, and two non-terminal ones that report trouble in a single provider
 * without ending the sign-in.
 */
package com.amazonaws.mobilehelper.auth;

import android.app.Activity;

/**
 * Receives the outcome of a sign-in started with IdentityManager.signInOrSignUp. The sign-in
 * ends in exactly one of onSuccess and onCancel; the intermediate calls report a provider
 * step that was canceled or failed while the sign-in screen stays open.
 */
public interface SignInResultHandler {

    /** The user is signed in; activity is the sign-in screen, still open. */
    void onSuccess(Activity activity, IdentityProvider provider);

    void onIntermediateProviderCancel(Activity activity, IdentityProvider provider);

    void onIntermediateProviderError(Activity activity, IdentityProvider provider, Exception exception);

    /** The user left the sign-in screen without signing in. */
    void onCancel(Activity activity);
}
