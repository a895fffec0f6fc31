package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for Facebook's SDK: a successful login. */
public class LoginResult {
    private final AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
