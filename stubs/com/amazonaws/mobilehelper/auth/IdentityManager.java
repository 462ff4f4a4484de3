package com.amazonaws.mobilehelper.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;

/**
 * Stand-in for the Mobile Hub helper's IdentityManager (Cognito sign-in, not served here). The
 * signed-in user is a name kept in SharedPreferences, so it outlives a restart; SignInActivity
 * is where the user gives it.
 */
public class IdentityManager {

    private static final String PREFERENCES = "identity_manager";
    private static final String KEY_USER_NAME = "user_name";

    private final SharedPreferences preferences;

    public IdentityManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The signed-in user, or null when nobody is signed in. */
    public IdentityProfile getIdentityProfile() {
        String userName = preferences.getString(KEY_USER_NAME, null);
        return userName == null ? null : new IdentityProfile(userName);
    }

    public void signOut() {
        preferences.edit().remove(KEY_USER_NAME).apply();
    }

    /**
     * Opens the sign-in screen over callingActivity, or its sign-up form straight away when
     * signUp is true. The outcome reaches resultHandler.
     */
    public void signInOrSignUp(boolean signUp, Activity callingActivity, SignInResultHandler resultHandler) {
        SignInActivity.start(callingActivity, signUp, resultHandler);
    }

    /** Called by SignInActivity once the user has signed in under userName. */
    public void setSignedInUser(String userName) {
        preferences.edit().putString(KEY_USER_NAME, userName).apply();
    }
}
