// Stand-in for the Play services GoogleApiClient: only the members the game calls; connecting succeeds at once when
// asked, and the client stays connected until disconnected.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private boolean connected = false;

    private GoogleApiClient() {
    }

    /**
     * The real client connects asynchronously and can fail.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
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
