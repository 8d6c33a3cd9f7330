/*
 * Stand-in for Play services' GoogleApiClient, which is not served for the support library: the
 * client of the device's location service. It keeps the context that the settings check reads the
 * device's LocationManager from. The device's own services need no connection, so connect() and
 * disconnect() have nothing to do.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Every service is the device's own, so no api needs setting up. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
