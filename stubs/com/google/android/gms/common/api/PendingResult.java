package com.google.android.gms.common.api;

/** Stand-in for Google Play services: the result of a call, handed to the callback once it is set. */
public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * Calls back synchronously, unlike Play services, which delivers on the main thread.
     */
    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
