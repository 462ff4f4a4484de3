package com.amazonaws.mobilehelper.auth;

import android.app.Activity;
import android.widget.Toast;

import com.midevan.bookeditor.R;

/**
 * An abstract implementation of Sign-In Result Handler that handles some of
 * intermediate notifications: {@literal onIntermediateProviderCancel} displays a toast
 * message, {@literal onIntermediateProviderError} shows nothing.
 */
public abstract class DefaultSignInResultHandler implements SignInResultHandler {
    private static final String LOG_TAG = DefaultSignInResultHandler.class.getSimpleName();

    /**
     * Fills the provider's display name into the cancel message format and shows it as a long
     * toast.
     */
    @Override
    public void onIntermediateProviderCancel(final Activity activity, final IdentityProvider identityProvider) {
        Toast.makeText(activity,
                String.format(activity.getString(R.string.sign_in_canceled_message_format),
                        identityProvider.getDisplayName()),
                Toast.LENGTH_LONG).show();
    }

    /**
     * The failure message is looked up but discarded, and the exception is neither shown nor
     * logged.
     */
    @Override
    public void onIntermediateProviderError(final Activity activity, final IdentityProvider identityProvider,
                                            final Exception exception) {
        activity.getString(R.string.sign_in_failure_message_format);
    }
}
