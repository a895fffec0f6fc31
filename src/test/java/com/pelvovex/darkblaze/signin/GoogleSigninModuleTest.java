/*
 * Answers Google's sign-in screen through Start.answerScreen with failures and checks that each
 * sends NativeCallCSSnailLogin with an empty message, toasting all but a cancel. It then checks
 * the two kinds of sign-out.
 */
package com.pelvovex.darkblaze.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Status;
import com.pelvovex.darkblaze.Start;
import com.pelvovex.darkblaze.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A successful sign-in runs in UnityPlayerActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSigninModuleTest {

    private UnityPlayerActivity activity;
    private GoogleSigninModule google;

    @Before
    public void launch() throws Exception {
        activity = Start.launch().get();
        google = activity.mGoogleSigninModule;
    }

    @Test
    public void failedSignInsSendEmptyAndToastAllButACancel() throws Exception {
        google.signIn();
        // A cancelled screen gives the empty message and no toast.
        Start.answerScreen(activity, Activity.RESULT_CANCELED, null);
        assertEquals("NativeCallCSSnailLogin ", Start.nextToUnity());
        assertNull(ShadowToast.getLatestToast());

        google.signIn();
        // A non-success status code, here 7, is toasted with the code in brackets.
        Start.answerScreen(activity, Activity.RESULT_OK, GoogleSignInApi.screenAnswer(7, null));
        assertEquals("NativeCallCSSnailLogin ", Start.nextToUnity());
        assertEquals("Google Signin Error (7)", ShadowToast.getTextOfLatestToast());

        google.signIn();
        // A success with an empty code still fails, and the error text, containing
        // invalid_request, is toasted.
        Start.answerScreen(activity, Activity.RESULT_OK, GoogleSignInApi.screenAnswer(Status.SUCCESS, ""));
        assertEquals("NativeCallCSSnailLogin ", Start.nextToUnity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("invalid_request"));

        google.signIn();
        // A success with no code at all also sends an empty message.
        Start.answerScreen(activity, Activity.RESULT_OK, GoogleSignInApi.screenAnswer(Status.SUCCESS, null));
        assertEquals("NativeCallCSSnailLogin ", Start.nextToUnity());
    }

    @Test
    public void signOutTrueSignsOutAndFalseRevokesAccess() throws Exception {
        google.signIn();
        Start.answerScreen(activity, Activity.RESULT_OK, GoogleSignInApi.screenAnswer(Status.SUCCESS, "code2"));
        Start.nextToUnity();
        // signOut(true) clears the signed-in account but keeps access granted; signOut(false) then
        // revokes access as well.
        google.signOut(true);
        assertNull(Auth.GoogleSignInApi.getSignedInAccount());
        assertTrue(Auth.GoogleSignInApi.isAccessGranted());
        google.signOut(false);
        assertFalse(Auth.GoogleSignInApi.isAccessGranted());
    }
}
