package com.facebook;

import android.content.Context;

/** Stand-in for Facebook's SDK: LoginManager works only once the SDK is initialized. */
public final class FacebookSdk {
    private static Context sApplicationContext;

    public static synchronized void sdkInitialize(Context applicationContext) {
        sApplicationContext = applicationContext;
    }

    public static synchronized boolean isInitialized() {
        return sApplicationContext != null;
    }
}
