// Stand-in for Google Play services: com.google.android.gms.common.api.GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

/** A client with no service behind it: connect and disconnect do nothing. */
public class GoogleApiClient {

    GoogleApiClient() {
    }

    /**
     * No ConnectionCallbacks are ever called, since nothing connects.
     */
    public void connect() {
    }

    public void disconnect() {
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
