/*
 * Launches through Start and checks that the activity is UnityPlayer.currentActivity, with a
 * UnityPlayer as the first child of its content view. It then uses Google sign-in to see that
 * activity results, handler messages and lifecycle callbacks all reach the modules.
 */
package com.pelvovex.darkblaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Status;
import com.pelvovex.thesoulint.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void startedActivityShowsUnityAndJoinsItsModules() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Start.launch();
        UnityPlayerActivity activity = controller.get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);

        // An activity result and then a handler message, both coded 2001, pass billing and reach Google sign-in.
        activity.mGoogleSigninModule.signIn();
        // The returned intent is the one the sign-in screen was opened with. The expected message
        // carries access-code1, built from the code1 answered here, and the android id that
        // Start.launch stored.
        Intent screen = Start.answerScreen(activity, Activity.RESULT_OK, GoogleSignInApi.screenAnswer(Status.SUCCESS, "code1"));
        assertEquals(activity.getString(R.string.server_client_id), screen.getStringExtra("serverClientId"));
        assertEquals("NativeCallCSSnailLogin ,access-code1,5e0c8a1f3b2d4c6e", Start.nextToUnity());

        // onStop and onStart reach the modules: sign-out takes effect only while Google's client is connected.
        controller.pause().stop();
        // While stopped, the module's sign-out leaves the account signed in; once
        // controller.start() runs onStart again, the same call clears it.
        activity.mGoogleSigninModule.signOut(true);
        assertNotNull(Auth.GoogleSignInApi.getSignedInAccount());
        controller.start();
        activity.mGoogleSigninModule.signOut(true);
        assertNull(Auth.GoogleSignInApi.getSignedInAccount());
    }
}
