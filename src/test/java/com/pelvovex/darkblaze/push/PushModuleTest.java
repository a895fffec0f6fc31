/*
 * Delivers messages to the app's MyFirebaseMessagingService through FirebaseMessaging and runs the
 * services that delivery started, then looks at the notifications held under id 9100. Other tests
 * compare the token PushModule keeps with FirebaseInstanceId's, and switch notifications off and
 * on with setPushActive.
 */
package com.pelvovex.darkblaze.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvovex.darkblaze.Start;
import com.pelvovex.darkblaze.UnityPlayerActivity;
import com.pelvovex.darkblaze.UnityPlayerNativeActivity;
import com.pelvovex.thesoulint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {

    private UnityPlayerActivity activity;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() throws Exception {
        activity = Start.launch().get();
        notifications = shadowOf(activity.getSystemService(NotificationManager.class));
    }

    /**
     * Arguments alternate key and value, so an odd count throws at i + 1. runStartedServices runs
     * what the delivery started, so the notification exists when push returns.
     */
    private void push(String... keysAndValues) throws Exception {
        Bundle message = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        FirebaseMessaging.getInstance().deliver(activity, "MyFirebaseMessagingService", message);
        Start.runStartedServices();
    }

    @Test
    public void pushTokenIsFetchedAtStartAndOnRefresh() throws Exception {
        // Launch has already fetched the token, before any refresh.
        String first = PushModule.getPushToken();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), first);
        // A refresh starts a service; once it has run, PushModule holds the new, different token.
        FirebaseInstanceId.getInstance().refreshToken(activity);
        Start.runStartedServices();
        assertNotEquals(first, PushModule.getPushToken());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PushModule.getPushToken());
    }

    @Test
    public void notificationShowsTheMessageAndOpensTheGame() throws Exception {
        push(RemoteMessage.KEY_TITLE, "Event", RemoteMessage.KEY_BODY, "Double drops today");
        Notification shown = notifications.getNotification(9100);
        assertEquals("Event", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double drops today", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
        // Tapping the notification opens UnityPlayerNativeActivity.
        assertEquals(UnityPlayerNativeActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The second message reuses id 9100, so it replaces the first, and its empty title gives
        // "Dark Blaze".
        push(RemoteMessage.KEY_TITLE, "", RemoteMessage.KEY_BODY, "Second");
        assertEquals(1, notifications.size());
        assertEquals("Dark Blaze", notifications.getNotification(9100).extras.getString(Notification.EXTRA_TITLE));

        // Clearing first means the zero count shows that a message with neither a title nor a body
        // key posts nothing.
        activity.getSystemService(NotificationManager.class).cancelAll();
        push("reward", "gem_10");
        assertEquals(0, notifications.size());
    }

    @Test
    public void setPushActiveSwitchesNotificationsOffAndOn() throws Exception {
        // While switched off, a delivered message posts no notification; switching back on lets
        // the next one through.
        PushModule.setPushActive(false);
        push(RemoteMessage.KEY_BODY, "Off");
        assertNull(notifications.getNotification(9100));
        PushModule.setPushActive(true);
        push(RemoteMessage.KEY_BODY, "On");
        assertEquals("On", notifications.getNotification(9100).extras.getString(Notification.EXTRA_TEXT));
    }
}
