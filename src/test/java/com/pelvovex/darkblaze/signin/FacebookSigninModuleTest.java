/*
 * Checks FacebookSigninModule.login against LoginManager's screen and the static current
 * AccessToken. Success sends NativeCallCSSnailLogin with ",token,android id", and failure sends
 * the method with an empty message.
 */
package com.pelvovex.darkblaze.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.pelvovex.darkblaze.Start;
import com.pelvovex.darkblaze.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookSigninModuleTest {

    private UnityPlayerActivity activity;
    private FacebookSigninModule facebook;

    @Before
    public void launch() throws Exception {
        // The current token is static, so it is cleared before launch and each test starts with no
        // session.
        AccessToken.setCurrentAccessToken(null);
        activity = Start.launch().get();
        facebook = activity.mFacebookSigninModule;
    }

    @Test
    public void loginOpensTheScreenUnlessTheCurrentTokenIsUnexpired() throws Exception {
        facebook.login();
        // The answered token "old" expires at 0 millis, so it is sent but is already expired.
        assertEquals(LoginManager.LOGIN_SCREEN, Start.answerScreen(activity, Activity.RESULT_OK, LoginManager.screenAnswer("old", 0)).getAction());
        assertEquals("NativeCallCSSnailLogin ,old,5e0c8a1f3b2d4c6e", Start.nextToUnity());
        // Because "old" has expired, login opens the screen again; fb1 expires at Long.MAX_VALUE
        // and never does.
        facebook.login();
        Start.answerScreen(activity, Activity.RESULT_OK, LoginManager.screenAnswer("fb1", Long.MAX_VALUE));
        assertEquals("NativeCallCSSnailLogin ,fb1,5e0c8a1f3b2d4c6e", Start.nextToUnity());
        // With an unexpired current token, no screen opens and fb1 is sent at once.
        facebook.login();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("NativeCallCSSnailLogin ,fb1,5e0c8a1f3b2d4c6e", Start.nextToUnity());
    }

    @Test
    public void failedLoginsSendEmptyOrLogOutAndRetry() throws Exception {
        facebook.login();
        Start.answerScreen(activity, Activity.RESULT_CANCELED, null);
        assertEquals("NativeCallCSSnailLogin ", Start.nextToUnity());
        facebook.login();
        // An error with false is shown as a toast, besides the empty message.
        Start.answerScreen(activity, Activity.RESULT_OK, LoginManager.screenError("network down", false));
        assertEquals("NativeCallCSSnailLogin ", Start.nextToUnity());
        assertEquals("network down", ShadowToast.getTextOfLatestToast());
        facebook.login();
        // With true but no current token, only the empty message follows.
        Start.answerScreen(activity, Activity.RESULT_OK, LoginManager.screenError("permission denied", true));
        assertEquals("NativeCallCSSnailLogin ", Start.nextToUnity());

        // A cached session that Facebook no longer authorizes: logged out, and the screen opens again.
        AccessToken.setCurrentAccessToken(new AccessToken("stale", 0));
        facebook.login();
        // With true and a current token, the module logs out and opens the screen again instead of
        // replying. The next message to Unity is therefore fb2, from the second answer.
        Start.answerScreen(activity, Activity.RESULT_OK, LoginManager.screenError("session revoked", true));
        assertNull(AccessToken.getCurrentAccessToken());
        Start.answerScreen(activity, Activity.RESULT_OK, LoginManager.screenAnswer("fb2", Long.MAX_VALUE));
        assertEquals("NativeCallCSSnailLogin ,fb2,5e0c8a1f3b2d4c6e", Start.nextToUnity());
    }

    @Test
    public void logoutForgetsTheToken() throws Exception {
        facebook.login();
        Start.answerScreen(activity, Activity.RESULT_OK, LoginManager.screenAnswer("fb3", Long.MAX_VALUE));
        // After logout(true), the next login opens the screen again with
        // LoginManager.REQUEST_CODE.
        facebook.logout(true);
        assertNull(AccessToken.getCurrentAccessToken());
        facebook.login();
        assertEquals(LoginManager.REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
