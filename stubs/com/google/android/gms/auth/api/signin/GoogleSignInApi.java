package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' sign-in API, which is not rebuilt here. It keeps the app's
 * signed-in account and whether access is granted. The sign-in screen is an intent opened for a
 * result; its answer is made with screenAnswer.
 */
public class GoogleSignInApi {
    public static final String SIGN_IN_SCREEN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignInAccount mAccount;
    private boolean mAccessGranted;

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(SIGN_IN_SCREEN).setPackage("com.google.android.gms")
                .putExtra("serverClientId", options.mServerClientId);
    }

    /** What the sign-in screen gives back: a status code and, on success, the server auth code. */
    public static Intent screenAnswer(int statusCode, String serverAuthCode) {
        return new Intent().putExtra("statusCode", statusCode).putExtra("serverAuthCode", serverAuthCode);
    }

    /** No answer at all means the screen was backed out of. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Status status = new Status(data == null ? Status.CANCELED : data.getIntExtra("statusCode", Status.INTERNAL_ERROR));
        GoogleSignInAccount account = null;
        if (status.isSuccess()) {
            account = mAccount = new GoogleSignInAccount(data.getStringExtra("serverAuthCode"));
            mAccessGranted = true;
        }
        return new GoogleSignInResult(status, account);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return forget(client, false);
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return forget(client, true);
    }

    private PendingResult<Status> forget(GoogleApiClient client, boolean revoke) {
        if (!client.isConnected()) {
            return new PendingResult<>(new Status(Status.API_NOT_CONNECTED));
        }
        mAccount = null;
        mAccessGranted &= !revoke;
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    public GoogleSignInAccount getSignedInAccount() {
        return mAccount;
    }

    public boolean isAccessGranted() {
        return mAccessGranted;
    }
}
