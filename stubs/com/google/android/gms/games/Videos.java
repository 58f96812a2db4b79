// Stand-in for the Play Games Videos API (b.u): only the members the game calls; recording is offered while the client
// is connected.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Videos {
    Videos() {
    }

    public Intent a(GoogleApiClient client) {
        return b.screen("SHOW_VIDEO_OVERLAY");
    }

    public boolean b(GoogleApiClient client) {
        return client.isConnected();
    }
}
