/*
 * Turns each incoming FCM message that carries a notification payload into a system notification,
 * unless the player has turned push off. The on/off flag lives in the "DarkBlaze" preferences
 * under PushModule.PREF_KEY. Tapping the notification opens UnityPlayerNativeActivity.
 */
package com.pelvovex.darkblaze.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvovex.darkblaze.UnityPlayerNativeActivity;
import com.pelvovex.thesoulint.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same value is used as the PendingIntent request code and as the notification ID. As a
     * result, a new message replaces a notification that is still being shown instead of adding a
     * second one.
     */
    private static final int RC_PUSH_NOTIFICATION = 9100;
    private static final String TAG = "FirebaseMsgService";
    /**
     * Vibration pattern with no initial delay, followed by a single 3000 ms vibration.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{0, 3000};

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Push 수신 여부 체크 (사용자가 Push 수신을 비활성을 하였다면, 수신하지 않는다)
        SharedPreferences sp = getSharedPreferences("DarkBlaze", Context.MODE_PRIVATE);
        // A missing key reads as true, so push stays on until PushModule.setPushActive(false) has
        // been stored. The file name and key must match the ones PushModule uses.
        if (!sp.getBoolean(PushModule.PREF_KEY, true))
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Data-only messages have no notification payload and therefore produce nothing here.
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, UnityPlayerNativeActivity.class);
        // If the activity is already in the task, the activities above it are closed and the
        // existing instance is brought to the front instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                RC_PUSH_NOTIFICATION, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setVibrate(VIBRATE_PATTERN);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(RC_PUSH_NOTIFICATION, notificationBuilder.build());
    }
}
