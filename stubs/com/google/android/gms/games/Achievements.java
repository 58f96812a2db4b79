// Stand-in for the Play Games Achievements API (b.g): only the members the game calls; an achievement becomes known
// when the game reveals, unlocks or steps it, and a load gives back copies of all known ones.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.a;
import com.google.android.gms.games.achievement.c;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Achievements {
    private final Map<String, Achievement> known = new LinkedHashMap<String, Achievement>();

    Achievements() {
    }

    public Intent a(GoogleApiClient client) {
        return b.screen("SHOW_ACHIEVEMENTS");
    }

    public PendingResult<c.a> a(GoogleApiClient client, boolean forceReload) {
        ArrayList<Achievement> copies = new ArrayList<Achievement>();
        for (Achievement x : known.values()) {
            copies.add(new Achievement(x));
        }
        return b.done(new c.a(b.OK, new a(copies)));
    }

    // Reveal: an achievement first met here starts revealed.
    public void a(GoogleApiClient client, String id) {
        get(id, 0);
    }

    // Increment.
    public void a(GoogleApiClient client, String id, int steps) {
        get(id, 1).steps += steps;
    }

    public PendingResult<c.b> b(GoogleApiClient client, String id, int steps) {
        a(client, id, steps);
        return b.done(new c.b(b.OK, id));
    }

    // Unlock.
    public void b(GoogleApiClient client, String id) {
        get(id, 0).state = 0;
    }

    public PendingResult<c.b> c(GoogleApiClient client, String id) {
        b(client, id);
        return b.done(new c.b(b.OK, id));
    }

    // Set steps: progress never goes down.
    public void c(GoogleApiClient client, String id, int steps) {
        Achievement x = get(id, 1);
        x.steps = Math.max(x.steps, steps);
    }

    public PendingResult<c.b> d(GoogleApiClient client, String id, int steps) {
        c(client, id, steps);
        return b.done(new c.b(b.OK, id));
    }

    private Achievement get(String id, int type) {
        Achievement x = known.get(id);
        if (x == null) {
            x = new Achievement(id, type);
            known.put(id, x);
        }
        return x;
    }
}
