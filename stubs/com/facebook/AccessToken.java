package com.facebook;

/** Stand-in for Facebook's SDK, which is not rebuilt here: a login token, and the one that is current. */
public final class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final long mExpiresAtMillis;

    public AccessToken(String token, long expiresAtMillis) {
        mToken = token;
        mExpiresAtMillis = expiresAtMillis;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    /**
     * Unlike the SDK, nothing is persisted here.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpiresAtMillis;
    }
}
