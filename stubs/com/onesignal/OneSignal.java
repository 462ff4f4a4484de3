/*
 * Here the builder ignores the context and every option, and init() has an empty body, whereas
 * OneSignal's init() starts the SDK with the chosen options; nothing in this stub contacts a push
 * service.
 */
package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK (not served here): the builder that MyApp configures.
 * No push service is reached, so the options are taken and init() registers nothing.
 */
public class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
        }
    }
}
