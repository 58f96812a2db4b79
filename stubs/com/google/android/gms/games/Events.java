// Stand-in for the Play Games Events API (b.i): only the member the game calls; nothing reads events back, so an
// increment is accepted and dropped.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Events {
    Events() {
    }

    public void a(GoogleApiClient client, String eventId, int amount) {
    }
}
