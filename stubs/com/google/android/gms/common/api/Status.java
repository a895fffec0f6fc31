/*
 * Wraps a code with no message; Play services' Status can carry one.
 */
package com.google.android.gms.common.api;

/** Stand-in for Google Play services: the status of a call; 0 is success, 16 a cancel. */
public class Status {
    public static final int SUCCESS = 0;
    public static final int INTERNAL_ERROR = 8;
    public static final int CANCELED = 16;
    public static final int API_NOT_CONNECTED = 17;

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == SUCCESS;
    }

    public boolean isCanceled() {
        return mStatusCode == CANCELED;
    }

    public String getStatusMessage() {
        return null;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + "}";
    }
}
