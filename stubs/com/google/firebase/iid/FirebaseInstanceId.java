package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id, which no registry serves: it issues a push token of its own
 * making, and on refreshToken a new one, then starts the app's INSTANCE_ID_EVENT service.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;

    private String mToken;

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /**
     * Never null here, unlike Firebase's, which can return null.
     */
    public synchronized String getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString();
        }
        return mToken;
    }

    public void refreshToken(Context context) {
        synchronized (this) {
            mToken = UUID.randomUUID().toString();
        }
        context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()));
    }
}
