package com.amazonaws.mobilehelper.auth;

/**
 * Stand-in for the Mobile Hub helper's IdentityProvider (Cognito sign-in, not served here): a
 * way of signing in, known by its display name.
 */
public class IdentityProvider {

    private final String displayName;

    public IdentityProvider(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
