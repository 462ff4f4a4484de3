package com.amazonaws.mobilehelper.login.mobile;

import android.content.Context;

import com.amazonaws.mobilehelper.auth.IdentityManager;

/**
 * Stand-in for the Mobile Hub helper's AWSMobileClient (Cognito sign-in, not served here): the
 * app-wide holder of the IdentityManager.
 */
public class AWSMobileClient {

    private static AWSMobileClient instance;

    private final Context context;
    private final IdentityManager identityManager;

    private AWSMobileClient(Context context) {
        this.context = context;
        identityManager = new IdentityManager(context);
    }

    /** Makes the client once per application. */
    public static synchronized void initializeMobileClientIfNecessary(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AWSMobileClient(appContext);
        }
    }

    /** Null until initializeMobileClientIfNecessary has run. */
    public static synchronized AWSMobileClient defaultMobileClient() {
        return instance;
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }
}
