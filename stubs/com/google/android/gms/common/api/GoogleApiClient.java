/*
 * Keeps each API's options; connect takes effect at once, unlike Play services, which connects in
 * the background.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Play services: a client of the APIs it is built with, connected between connect and disconnect. */
public class GoogleApiClient {
    private final Map<Api<?>, Object> mApis;
    private boolean mConnected;

    private GoogleApiClient(Map<Api<?>, Object> apis) {
        mApis = apis;
    }

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) mApis.get(api);
    }

    public static final class Builder {
        private final Map<Api<?>, Object> mApis = new HashMap<>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mApis);
        }
    }
}
