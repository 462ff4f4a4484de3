package com.amazonaws.mobilehelper.auth.user;

/**
 * Stand-in for the Mobile Hub helper's IdentityProfile (Cognito sign-in, not served here): the
 * signed-in user, known only by the name given at sign-in.
 */
public class IdentityProfile {

    private final String userName;

    public IdentityProfile(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** A name sign-in carries no picture, so there is none. */
    public String getUserImageUrl() {
        return null;
    }
}
