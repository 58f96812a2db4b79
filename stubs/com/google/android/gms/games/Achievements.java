// Stand-in for the Play Games Achievements API (b.g): only the members the game calls. It serves the game's
// achievements as its Play Console entry would define them, all revealed from the start: the standard ones and the
// incremental tiers of the game's chains, each with its total steps (the number in its name, in the chain's unit; 1 for
// a chain's first tier). A load gives back copies of all of them with their progress; an incremental one unlocks when
// its steps reach its total; a null or unknown id is ignored.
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

/**
 * Keeps one Achievement per id in a map filled by the constructor, and each unlock, increment or
 * set-steps call changes that record in place, so later loads show the change.
 */
public final class Achievements {
    private static final String[] IDS = new String[] {
            "CgkIvciYxrYBEAIQAQ", "CgkIvciYxrYBEAIQAg", "CgkIvciYxrYBEAIQAw", "CgkIvciYxrYBEAIQBA",
            "CgkIvciYxrYBEAIQBQ", "CgkIvciYxrYBEAIQBg", "CgkIvciYxrYBEAIQEA", "CgkIvciYxrYBEAIQEQ",
            "CgkIvciYxrYBEAIQEg", "CgkIvciYxrYBEAIQEw", "CgkIvciYxrYBEAIQFA", "CgkIvciYxrYBEAIQFQ",
            "CgkIvciYxrYBEAIQFg", "CgkIvciYxrYBEAIQFw", "CgkIvciYxrYBEAIQGA", "CgkIvciYxrYBEAIQGQ",
            "CgkIvciYxrYBEAIQGg", "CgkIvciYxrYBEAIQGw", "CgkIvciYxrYBEAIQHA", "CgkIvciYxrYBEAIQHQ",
            "CgkIvciYxrYBEAIQHg", "CgkIvciYxrYBEAIQHw", "CgkIvciYxrYBEAIQIA", "CgkIvciYxrYBEAIQIQ",
            "CgkIvciYxrYBEAIQIg", "CgkIvciYxrYBEAIQIw", "CgkIvciYxrYBEAIQJA", "CgkIvciYxrYBEAIQJQ",
            "CgkIvciYxrYBEAIQJg", "CgkIvciYxrYBEAIQJw", "CgkIvciYxrYBEAIQKA", "CgkIvciYxrYBEAIQKQ",
            "CgkIvciYxrYBEAIQKg", "CgkIvciYxrYBEAIQKw", "CgkIvciYxrYBEAIQLA", "CgkIvciYxrYBEAIQLQ",
            "CgkIvciYxrYBEAIQLg", "CgkIvciYxrYBEAIQLw", "CgkIvciYxrYBEAIQMA", "CgkIvciYxrYBEAIQMQ",
            "CgkIvciYxrYBEAIQMg", "CgkIvciYxrYBEAIQMw", "CgkIvciYxrYBEAIQNA", "CgkIvciYxrYBEAIQNQ",
            "CgkIvciYxrYBEAIQNg", "CgkIvciYxrYBEAIQNw", "CgkIvciYxrYBEAIQOA", "CgkIvciYxrYBEAIQOQ",
            "CgkIvciYxrYBEAIQOg", "CgkIvciYxrYBEAIQOw", "CgkIvciYxrYBEAIQPA", "CgkIvciYxrYBEAIQPQ",
            "CgkIvciYxrYBEAIQPg", "CgkIvciYxrYBEAIQPw", "CgkIvciYxrYBEAIQQA", "CgkIvciYxrYBEAIQQQ",
            "CgkIvciYxrYBEAIQQw", "CgkIvciYxrYBEAIQRA", "CgkIvciYxrYBEAIQRQ", "CgkIvciYxrYBEAIQRg",
            "CgkIvciYxrYBEAIQRw", "CgkIvciYxrYBEAIQSA", "CgkIvciYxrYBEAIQSQ", "CgkIvciYxrYBEAIQSg",
            "CgkIvciYxrYBEAIQSw", "CgkIvciYxrYBEAIQTA", "CgkIvciYxrYBEAIQTQ", "CgkIvciYxrYBEAIQTg",
            "CgkIvciYxrYBEAIQTw", "CgkIvciYxrYBEAIQUA", "CgkIvciYxrYBEAIQUQ", "CgkIvciYxrYBEAIQUg",
            "CgkIvciYxrYBEAIQUw", "CgkIvciYxrYBEAIQVA", "CgkIvciYxrYBEAIQVQ", "CgkIvciYxrYBEAIQVg",
            "CgkIvciYxrYBEAIQVw", "CgkIvciYxrYBEAIQWA", "CgkIvciYxrYBEAIQWQ", "CgkIvciYxrYBEAIQWg",
            "CgkIvciYxrYBEAIQWw", "CgkIvciYxrYBEAIQXA", "CgkIvciYxrYBEAIQXQ", "CgkIvciYxrYBEAIQXg",
            "CgkIvciYxrYBEAIQXw", "CgkIvciYxrYBEAIQYA", "CgkIvciYxrYBEAIQYQ", "CgkIvciYxrYBEAIQYg",
            "CgkIvciYxrYBEAIQYw", "CgkIvciYxrYBEAIQZA", "CgkIvciYxrYBEAIQZQ", "CgkIvciYxrYBEAIQZg",
            "CgkIvciYxrYBEAIQZw", "CgkIvciYxrYBEAIQaA", "CgkIvciYxrYBEAIQaQ", "CgkIvciYxrYBEAIQag",
            "CgkIvciYxrYBEAIQaw", "CgkIvciYxrYBEAIQbA", "CgkIvciYxrYBEAIQbQ", "CgkIvciYxrYBEAIQbg",
            "CgkIvciYxrYBEAIQbw", "CgkIvciYxrYBEAIQcA", "CgkIvciYxrYBEAIQcQ", "CgkIvciYxrYBEAIQcg",
            "CgkIvciYxrYBEAIQcw", "CgkIvciYxrYBEAIQdA", "CgkIvciYxrYBEAIQdQ", "CgkIvciYxrYBEAIQdg",
            "CgkIvciYxrYBEAIQdw", "CgkIvciYxrYBEAIQeA" };
    // Total steps per id; 0 for a standard achievement.
    private static final int[] TOTALS = new int[] {
            0, 0, 0, 0, 0, 0, 1, 10, 20, 50, 100, 250, 500, 1000, 5000, 10000, 1, 2000, 5000, 10000, 2500, 5000, 10000,
            2500, 5000, 10000, 1, 2000, 5000, 10000, 2500, 5000, 10000, 2500, 5000, 10000, 1, 20, 50, 100, 250, 500,
            1000, 2500, 5000, 10000, 1, 200, 500, 1000, 2000, 5000, 10000, 2500, 5000, 10000, 1, 9, 15, 25, 100, 1, 5,
            10, 100, 1, 7, 14, 30, 90, 365, 1, 5, 10, 50, 100, 1000, 1, 10, 1, 5, 10, 50, 100, 1000, 1, 250000, 500000,
            1000000, 2000000, 5000000, 10000000, 1, 50, 200, 500, 1, 200, 500, 2000, 1, 2000000, 3000000, 5000000,
            10000000, 1, 7, 14, 30, 90 };

    private final Map<String, Achievement> known = new LinkedHashMap<String, Achievement>();

    Achievements() {
        for (int i = 0; i < IDS.length; i++) {
            known.put(IDS[i], new Achievement(IDS[i], TOTALS[i] > 0 ? 1 : 0, TOTALS[i]));
        }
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

    // Reveal: all are revealed already.
    public void a(GoogleApiClient client, String id) {
    }

    // Increment.
    public void a(GoogleApiClient client, String id, int steps) {
        Achievement x = known.get(id);
        if (x != null) {
            setSteps(x, x.steps + steps);
        }
    }

    public PendingResult<c.b> b(GoogleApiClient client, String id, int steps) {
        a(client, id, steps);
        // Always reports OK, even for an unknown id or a standard achievement, where Play Games
        // gives an error status instead.
        return b.done(new c.b(b.OK, id));
    }

    // Unlock.
    public void b(GoogleApiClient client, String id) {
        Achievement x = known.get(id);
        if (x != null) {
            x.state = 0;
        }
    }

    public PendingResult<c.b> c(GoogleApiClient client, String id) {
        b(client, id);
        return b.done(new c.b(b.OK, id));
    }

    // Set steps: progress never goes down.
    public void c(GoogleApiClient client, String id, int steps) {
        Achievement x = known.get(id);
        if (x != null) {
            setSteps(x, Math.max(x.steps, steps));
        }
    }

    public PendingResult<c.b> d(GoogleApiClient client, String id, int steps) {
        c(client, id, steps);
        // Likewise reports OK whatever the id, unlike Play Games, which gives an error status for
        // unknown or standard achievements.
        return b.done(new c.b(b.OK, id));
    }

    private static void setSteps(Achievement x, int steps) {
        x.steps = steps;
        if ((x.type == 1) && (steps >= x.total)) {
            x.state = 0;
        }
    }
}
