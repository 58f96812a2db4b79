// Stand-in for the Play Games Requests API (b.r): only the members the game calls; there is one player, so asking for
// the send screen sends the gift or wish to that same player. Pending requests are kept until accepted and are listed
// by loads in either direction.
package com.google.android.gms.games;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Requests {
    private final ArrayList<GameRequest> pending = new ArrayList<GameRequest>();
    private int lastId = 0;

    Requests() {
    }

    // Accept: code 0 for a pending request, 1 for an unknown one.
    public PendingResult<c.b> a(GoogleApiClient client, String requestId) {
        int code = 1;
        for (GameRequest request : pending) {
            if (request.d().equals(requestId)) {
                pending.remove(request);
                code = 0;
                break;
            }
        }
        return b.done(new c.b(requestId, code));
    }

    /**
     * Direction and sort are ignored here, unlike the real load, which lists one direction.
     */
    public PendingResult<c.a> a(GoogleApiClient client, int direction, int types, int sort) {
        ArrayList<GameRequest> found = new ArrayList<GameRequest>();
        for (GameRequest request : pending) {
            if ((request.i() & types) != 0) {
                found.add(request);
            }
        }
        return b.done(new c.a(b.OK, found));
    }

    public Intent a(GoogleApiClient client) {
        return b.screen("SHOW_INBOX");
    }

    public Intent a(GoogleApiClient client, int type, byte[] payload, int lifetimeDays, Bitmap icon,
            String description) {
        // The request is sent at once here; a real one is sent only when the player sends it.
        GameRequest request = new GameRequest("request" + (++lastId), b.me, type, Collections.singletonList(b.me));
        pending.add(request);
        return b.screen("SEND_REQUEST").putExtra("requestId", request.d());
    }

    // The requests named by the String[] extra "requests" of an inbox result (or a launch Intent) that are pending.
    public ArrayList<GameRequest> a(Intent data) {
        ArrayList<GameRequest> found = new ArrayList<GameRequest>();
        String[] ids = data.getStringArrayExtra("requests");
        if (ids != null) {
            List<String> wanted = Arrays.asList(ids);
            for (GameRequest request : pending) {
                if (wanted.contains(request.d())) {
                    found.add(request);
                }
            }
        }
        return found;
    }
}
