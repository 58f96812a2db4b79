// Stand-in for Google Play Games services' entry point in its obfuscated form ("Games" = b, with the APIs g, i, j, q,
// r, s, u): only the members the game calls; one local player (a(client) is the current player), what the game submits
// is kept in memory (static state) and given back by the loads, results carry status 0, and screens are Intents whose
// action names the screen.
package com.google.android.gms.games;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class b {
    public static final Api API = new Api();
    public static final Achievements g = new Achievements();
    public static final Events i = new Events();
    public static final Leaderboards j = new Leaderboards();
    public static final Quests q = new Quests();
    public static final Requests r = new Requests();
    public static final Snapshots s = new Snapshots();
    public static final Videos u = new Videos();

    static final Player me = new Player("Player");
    static final Status OK = new Status(0);

    private b() {
    }

    // The signed-in player.
    public static Player a(GoogleApiClient client) {
        return me;
    }

    // Sets the view that popups attach to; the stand-in shows no popups.
    public static void a(GoogleApiClient client, View view) {
    }

    static Intent screen(String name) {
        return new Intent("com.google.android.gms.games." + name);
    }

    static <R> PendingResult<R> done(R result) {
        return new PendingResult<R>(result);
    }
}
