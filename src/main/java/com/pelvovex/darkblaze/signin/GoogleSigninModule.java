/*
 * Signs the player in with Google and turns the result into an OAuth access token for Unity.
 * signIn opens the Google sign-in screen under RC_SIGN_IN, and onActivityResult hands the returned
 * intent to handleSignInResult, which extracts the server auth code. obtainAccessTokenInThread
 * exchanges that code at Google's token endpoint on a new thread and posts a Message, also under
 * RC_SIGN_IN. handleMessage passes that message to handleAccessTokenResult, which sends
 * ",token,androidId" or an empty string to Unity. onStart and onStop connect and disconnect the
 * API client around the activity's visible life.
 */
package com.pelvovex.darkblaze.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.pelvovex.darkblaze.util.Module;
import com.pelvovex.thesoulint.R;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Google Sign-in API Wrapper. Plugin initially handles Google Signin request, then, after sigin,
 * the SDK sends back auth code to plugin, the plugin uses the auth code to obtain the access token
 * (no need user interaction)
 */
public class GoogleSigninModule extends Module implements ResultCallback<Status> {

    /**
     * Serves both as the activity request code and as the Message.what of the token result. These
     * travel through separate channels, onActivityResult and handleMessage, so reusing the value
     * does not clash.
     */
    private static final int RC_SIGN_IN = 2001;

    private static final String TAG = "DarkBlazeGoogle";
    private GoogleApiClient mGoogleApiClient;

    public GoogleSigninModule(Activity context, Handler handler) {
        super(context, handler);

        // configure google sign-in
        String serverClientID = mContext.getString(R.string.server_client_id);
        // requestServerAuthCode makes the sign-in result carry an auth code for this server client
        // ID, which the token exchange later redeems. requestEmail adds the email scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientID)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Called from Unity, Sign in to Google and obtain access token asynchronously
     * Result will be sent to Unity via SendMessage
     */
    public void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back through onActivityResult below under RC_SIGN_IN.
        mContext.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Called from Unity, Sign out from Google asynchronously
     */
    public void signOut(boolean purge) {
        if (purge) {
            // Both branches report to onResult, whose body is empty, so sign-out sends nothing to
            // Unity.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(this);
        } else {
            // purge == false results in forced sign-out (revoke access)
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(this);
        }
    }

    /**
     * Internal callback from Google sign out sequence (see signOut method)
     */
    @Override
    public void onResult(Status status) {
    }

    private void handleSignInResult(Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        Status status = result.getStatus();
        Log.d(TAG, "onActivityResult: SIGN_IN success=" + status.isSuccess() +
                ", message=" + status.getStatusMessage() +
                ", toString=" + status.toString());

        if (result.isSuccess()) {
            // Google Sign In was successful, exchange the auth code for an access token
            GoogleSignInAccount acct = result.getSignInAccount();

            String authCode = acct.getServerAuthCode();
            // Only whether an auth code arrived is logged, never the code itself.
            Log.d(TAG, "onActivityResult: authCode received=" + (authCode != null));
            obtainAccessTokenInThread(authCode);
        } else {
            // Sign in failed or was canceled
            if (!status.isCanceled()) {
                // A cancelled sign-in shows no toast, but Unity still receives an empty result in
                // both cases.
                showToast("Google Signin Error (" + status.getStatusCode() + ")");
            }
            sendResult("");
        }
    }

    /**
     * Exchanges the auth code for the access and refresh tokens.
     */
    private void obtainAccessTokenInThread(final String authCode) {
        // request for access token (error will be thrown if called from mainthread)
        new Thread(new Runnable() {
            @Override
            public void run() {
                GoogleTokenResponse tokenResponse = null;
                try {
                    // A missing code is raised as an IOException so that it takes the same path as
                    // a failed exchange: a toast followed by an empty result.
                    if (authCode == null) {
                        throw new IOException("No server auth code");
                    }
                    // The client ID and secret come from a JSON file in the raw resources, and the
                    // auth code must have been issued for that same OAuth client.
                    GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(
                            JacksonFactory.getDefaultInstance(),
                            new InputStreamReader(mContext.getResources().openRawResource(R.raw.client_secret)));

                    // execute performs a blocking HTTPS call, which is why it runs on its own
                    // thread. An error reply from the endpoint surfaces as an IOException and is
                    // caught below.
                    tokenResponse = new GoogleAuthorizationCodeTokenRequest(
                            new NetHttpTransport(),
                            JacksonFactory.getDefaultInstance(),
                            "https://www.googleapis.com/oauth2/v4/token",
                            clientSecrets.getDetails().getClientId(),
                            clientSecrets.getDetails().getClientSecret(),
                            authCode,
                            "http://localhost")
                            .execute();

                } catch (IOException e) {
                    e.printStackTrace();

                    // showToast posts to the UI thread, because a Toast cannot be shown from this
                    // worker thread.
                    showToast(e.getMessage());
                    tokenResponse = null;
                }

                // post result
                Message msg = mHandler.obtainMessage(RC_SIGN_IN);
                Bundle b = new Bundle();
                if (tokenResponse != null) {
                    b.putString("accessToken", tokenResponse.getAccessToken());
                    // Only accessToken is read later, by handleAccessTokenResult.
                    b.putString("refreshToken", tokenResponse.getRefreshToken());
                }
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean retval = true;
        switch (requestCode) {
            case RC_SIGN_IN:
                // resultCode is not examined here; success or failure is taken from the status
                // carried in data.
                handleSignInResult(data);
                break;
            default:
                retval = false;
        }
        return retval;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean retval = true;
        switch (msg.what) {
            case RC_SIGN_IN:
                handleAccessTokenResult(msg);
                break;
            default:
                retval = false;
        }
        return retval;
    }

    private void handleAccessTokenResult(Message msg) {
        // ANDROID_ID is the per-device ID sent to Unity as the third field.
        String strAndroidID = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String accessToken = msg.getData().getString("accessToken");

        if (accessToken != null) {
            // For access token T and device ID A, the result is ",T,A". The first field is empty,
            // which matches the format FacebookSigninModule sends.
            String strResult = String.format(",%s,%s", accessToken, strAndroidID);
            sendResult(strResult);
        } else {
            sendResult("");
        }
    }

    private void sendResult(String strResult) {
        // This uses the same Unity receiver and method as FacebookSigninModule, so both sign-in
        // paths report in one format.
        UnityPlayer.UnitySendMessage("SnailSDKPlugin", "NativeCallCSSnailLogin", strResult);
    }

    private void showToast(final String message) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Maintains connection
     *
     * @see android.app.Activity#onStart
     */
    @Override
    public void onStart() {
        // connect is asynchronous, and getSignInIntent in signIn uses this client.
        mGoogleApiClient.connect();
    }

    /**
     * Cleanup connection
     *
     * @see android.app.Activity#onStop
     */
    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
    }
}
