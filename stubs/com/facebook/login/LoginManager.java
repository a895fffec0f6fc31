package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook's SDK login, which is not rebuilt here. The login screen is an intent
 * opened for a result under REQUEST_CODE; its answer, made with screenAnswer or screenError,
 * becomes onSuccess (the token then is the current one), onCancel or onError.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 3001;
    public static final String LOGIN_SCREEN = "com.facebook.LOGIN";

    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize has not been called");
        }
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> onScreenResult(callback, resultCode, data));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(LOGIN_SCREEN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    /**
     * Clears only the current token; the Facebook SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** What the login screen gives back when the user logs in. */
    public static Intent screenAnswer(String token, long expiresAtMillis) {
        return new Intent().putExtra("token", token).putExtra("expires", expiresAtMillis);
    }

    /** What the login screen gives back when the login fails. */
    public static Intent screenError(String message, boolean authorization) {
        return new Intent().putExtra("error", message).putExtra("authorization", authorization);
    }

    private static void onScreenResult(FacebookCallback<LoginResult> callback, int resultCode, Intent data) {
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.onError(data.getBooleanExtra("authorization", false)
                    ? new FacebookAuthorizationException(error) : new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else {
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getLongExtra("expires", 0));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
