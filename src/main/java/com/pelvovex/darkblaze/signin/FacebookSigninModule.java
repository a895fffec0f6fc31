package com.pelvovex.darkblaze.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pelvovex.darkblaze.util.Module;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
 * Facebook Signin API Wrapper
 */
public class FacebookSigninModule extends Module implements FacebookCallback<LoginResult> {

    private static final String TAG = "DarkBlazeFacebook";

    private CallbackManager mCallbackManager;
    /**
     * Shared across instances; read-only after the static initializer.
     */
    private static final ArrayList<String> mFacebookPermissions = new ArrayList<>();

    static {
        mFacebookPermissions.add("public_profile");
    }

    public FacebookSigninModule(Activity context, Handler handler) {
        super(context, handler);

        FacebookSdk.sdkInitialize(mContext.getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
    }

    /**
     * Called from Unity, Sign in to Facebook and obtain access token asynchronously
     * Result will be sent to Unity via SendMessage
     */
    @SuppressWarnings("unused") // called from Unity
    public void login() {
        // A cached, unexpired token is returned directly with no login screen.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            String token = accessToken.getToken();
            if (!TextUtils.isEmpty(token)) {
                sendTokenResult(token);
                return;
            }
        }

        doLogin();
    }

    /**
     * Called from Unity, Sign out from Facebook
     */
    @SuppressWarnings("unused") // called from Unity
    public void logout(boolean purge) {
        // The purge flag is ignored.
        LoginManager.getInstance().logOut();
    }

    private void sendResult(String strResult) {
        UnityPlayer.UnitySendMessage("SnailSDKPlugin", "NativeCallCSSnailLogin", strResult);
    }

    private void sendTokenResult(String token) {
        if (TextUtils.isEmpty(token)) {
            sendResult("");
            return;
        }

        String strAndroidID = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Leading comma leaves the first field empty, e.g. ",TOKEN,ANDROIDID"; the Google module
        // uses the same three-field layout.
        String strResult = String.format(",%s,%s", token, strAndroidID);
        sendResult(strResult);
    }

    /**
     * Activate login manager and Login
     */
    private void doLogin() {
        // start Facebook Login
        LoginManager.getInstance().logInWithReadPermissions(mContext, mFacebookPermissions);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every request code; the Facebook callback manager decides whether it owns the
        // result.
        return mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // Callback for facebook LoginManager
    @Override
    public void onSuccess(LoginResult loginResult) {
        // get access token
        sendTokenResult(loginResult.getAccessToken().getToken());
    }

    @Override
    public void onCancel() {
        //facebook Login canceled!!
        Log.d(TAG, "Facebook: onCancel");
        sendResult("");
    }

    @Override
    public void onError(FacebookException error) {
        //Login error
        Log.d(TAG, "Facebook: onError=" + error);
        // For an authorization error with a cached token, the stale session is cleared and login
        // retried; any other error is shown and sends an empty result.
        if (error instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
            doLogin();
        } else {
            Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
            sendResult("");
        }
    }
}
