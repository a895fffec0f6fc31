package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase messaging, which no registry serves: it keeps the topics subscribed to,
 * and delivers a message sent to one of them by starting the app's MESSAGING_EVENT service.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;

    private final Set<String> mTopics = new HashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public synchronized void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }

    /** Delivers a message sent to the topic, if the app has subscribed to it. */
    public synchronized void deliver(Context context, String topic, Bundle message) {
        if (mTopics.contains(topic)) {
            context.startService(new Intent("com.google.firebase.MESSAGING_EVENT")
                    .setPackage(context.getPackageName()).putExtras(message));
        }
    }
}
