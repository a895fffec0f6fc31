package com.pelvovex.darkblaze.push;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps PushModule's cached token current whenever Firebase issues a new one.
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Runs on a service thread and writes a static field with no synchronization.
        PushModule.refreshPushToken();
    }
}
