package com.pelvovex.darkblaze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.InAppBillingStore;
import com.pelvovex.darkblaze.push.PushModule;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import oauth.TokenEndpoint;

/**
 * The start (not a test): launches UnityPlayerActivity under Robolectric, the host of this code
 * here, with the stand-ins of stubs/ in place, and does the host's part: the device has an android
 * id, the store is bound for the billing intent, Google's https token URL reaches the loopback
 * endpoint, and the screens' answers come back as activity results. run() then plays a Unity
 * script's first calls, and what reaches Unity is printed. The tests launch through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static InAppBillingStore store;
    private static int sUnityRead;

    public static ActivityController<UnityPlayerActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Tests expect this id as the last field of every NativeCallCSSnailLogin message.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e0c8a1f3b2d4c6e");
        // A new store on each launch, so owned purchases never carry over between tests.
        store = new InAppBillingStore(app);
        store.addProduct("gem_10", "10 gems", "$0.99");
        store.addProduct("gem_50", "50 gems", "$3.99");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binds of this intent reach the in-process store, not a Play service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        pointHttpsAtTokenEndpoint();
        // sUnityRead indexes this list, so both restart from zero on each launch.
        UnityPlayer.messages.clear();
        sUnityRead = 0;
        // setup() runs create, start and resume, so the modules are registered and started on
        // return.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** Once per JVM: every https URL opens the loopback token endpoint, path and query kept. */
    private static void pointHttpsAtTokenEndpoint() throws IOException {
        // URL accepts a stream handler factory only once per JVM and throws on a second call; the
        // property marks that it is set.
        if (System.getProperty("oauth.port") != null) {
            return;
        }
        System.setProperty("oauth.port", String.valueOf(TokenEndpoint.start()));
        // Returning null leaves every other protocol on its default handler.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // getFile keeps path and query but drops the host, so every https host reaches the
                // same endpoint.
                return new URL("http://127.0.0.1:" + System.getProperty("oauth.port") + url.getFile()).openConnection();
            }
        });
    }

    /** The next message that reached Unity, as "method message", once the modules' threads post it. */
    public static String nextToUnity() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds; idling the main looper runs what modules
        // posted to their handler.
        for (int i = 0; i < 1000 && UnityPlayer.messages.size() <= sUnityRead; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If nothing arrived in time, get throws IndexOutOfBoundsException.
        String[] message = UnityPlayer.messages.get(sUnityRead++);
        return message[1] + " " + message[2];
    }

    /** The screen that the activity opened for a result gives its answer; returns what it was opened with. */
    public static Intent answerScreen(Activity activity, int resultCode, Intent answer) {
        // Throws NullPointerException when no screen was opened for a result; each call takes the
        // next one.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, answer);
        // Lets the handler messages posted while handling the result run.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.intent;
    }

    /** Runs each of this app's services that it was asked to start, as the manifest declares them. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each call takes a queued start, so services started while this loop runs are run too.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
            if (service != null) { // else another app's service, such as the store's bound one
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
                Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
            }
        }
    }

    @Test
    public void run() throws Exception {
        launch();
        UnityPlayerActivity activity = (UnityPlayerActivity) UnityPlayer.currentActivity;
        activity.mBillingModule.getSkuDetails("[\"gem_10\",\"gem_50\"]");
        // Waiting for each answer keeps the messages in call order.
        nextToUnity();
        activity.mBillingModule.getPurchases(null);
        nextToUnity();
        System.out.println("Push token: " + PushModule.getPushToken());
    }
}
