// Stand-in for the Play Games Leaderboards API (b.j): only the members the game calls; the best (highest) score
// submitted per board is kept, and a score load gives it back as the local player's entry at rank 1, whatever the
// time span or collection.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.LeaderboardEntry;
import unnamed.LeaderboardPage;
import unnamed.LoadResult;

public final class Leaderboards {
    private final Map<String, Long> best = new HashMap<String, Long>();

    Leaderboards() {
    }

    public Intent a(GoogleApiClient client, String id) {
        return b.screen("SHOW_LEADERBOARD").putExtra("leaderboardId", id);
    }

    public Intent a(GoogleApiClient client) {
        return b.screen("SHOW_LEADERBOARDS");
    }

    /**
     * The higher score always wins here; a real board can be set so that lower scores are better.
     */
    public void a(GoogleApiClient client, String id, long score) {
        Long old = best.get(id);
        if (old == null || score > old) {
            best.put(id, score);
        }
    }

    // Top scores.
    public PendingResult<LoadResult.ScoresResult> a(GoogleApiClient client, String id, int span, int collection,
            int max) {
        return load(id, max);
    }

    // Scores around the player.
    public PendingResult<LoadResult.ScoresResult> b(GoogleApiClient client, String id, int span, int collection,
            int max) {
        return load(id, max);
    }

    private PendingResult<LoadResult.ScoresResult> load(String id, int max) {
        ArrayList<LeaderboardEntry> entries = new ArrayList<LeaderboardEntry>();
        Long score = best.get(id);
        if (score != null && max > 0) {
            entries.add(new LeaderboardEntry(b.me.b(), score, 1));
        }
        return b.done(new LoadResult.ScoresResult(b.OK, new LeaderboardPage(entries)));
    }
}
