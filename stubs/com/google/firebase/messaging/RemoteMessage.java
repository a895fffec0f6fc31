/*
 * Reads notification title and body from a bundle, treating a null bundle as empty.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

/** Stand-in for Firebase: a push message; it has a notification payload when it holds KEY_TITLE or KEY_BODY. */
public class RemoteMessage {
    public static final String KEY_TITLE = "notification.title";
    public static final String KEY_BODY = "notification.body";

    private final Bundle mBundle;

    RemoteMessage(Bundle bundle) {
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    public Notification getNotification() {
        if (!mBundle.containsKey(KEY_TITLE) && !mBundle.containsKey(KEY_BODY)) {
            return null;
        }
        return new Notification(mBundle.getString(KEY_TITLE), mBundle.getString(KEY_BODY));
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
