// Stand-in for the Play Games Events API (b.i): only the member the game calls; an increment counts towards the
// stand-in's quests on that event (b.q).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Events {
    Events() {
    }

    public void a(GoogleApiClient client, String eventId, int amount) {
        b.q.count(eventId, amount);
    }
}
