/*
 * Keeps push settings and the FCM token in static fields that the Firebase services in this
 * package also use. The constructor must run first: it sets mSharedPreference, which setPushActive
 * needs, subscribes to a topic, and fetches the token. setPushActive throws if it is called before
 * any PushModule has been constructed.
 */
package com.pelvovex.darkblaze.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelvovex.darkblaze.util.Module;

public class PushModule extends Module {

    /**
     * Package-private so that MyFirebaseMessagingService can read the same flag, which treats a
     * missing value as on.
     */
    static final String PREF_KEY = "PushActive";

    private static final String TAG = "PushModule";
    private static SharedPreferences mSharedPreference;
    private static String mPushToken; // Token for FCM

    public PushModule(Activity context, Handler messageHandler) {
        super(context, messageHandler);

        mSharedPreference = mContext.getSharedPreferences("DarkBlaze", Context.MODE_PRIVATE);

        // Subscribe to receive broadcast messages from topic (see MyFirebaseMessagingService.java)
        FirebaseMessaging.getInstance().subscribeToTopic("MyFirebaseMessagingService");

        // Update Token
        refreshPushToken();
    }

    static void refreshPushToken() {
        // getToken returns null until a token exists. onTokenRefresh in the instance ID service
        // calls this method again once a token is issued.
        mPushToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "refreshPushToken: token=" + mPushToken);
    }

    static void setPushActive(boolean onoff) {
        // apply writes the preference in the background, but the new value is visible to later
        // reads right away.
        mSharedPreference.edit().putBoolean(PREF_KEY, onoff).apply();
    }

    public static String getPushToken() {
        return mPushToken;
    }
}
