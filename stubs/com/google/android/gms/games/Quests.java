// Stand-in for the Play Games Quests API (b.q): only the members the game calls. It has a few quests of its own, on the
// game's events and accepted from the start: the event increments (b.i) count towards them, a quest whose count
// reaches its target is completed (state 4, its milestone claimable) and reported to the registered listener, loads
// list the quests with their states, and a claim is recorded.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.d;
import com.google.android.gms.games.quest.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Quests {
    private final List<Entry> quests = Arrays.asList(
            new Entry("quest1", "Warm Up", "Play 5 games", "CgkIvciYxrYBEAIQew", 5),
            new Entry("quest2", "Climber", "Complete 20 levels", "CgkIvciYxrYBEAIQfg", 20),
            new Entry("quest3", "Hit Parade", "Make 1000 hits", "CgkIvciYxrYBEAIQfA", 1000));
    private d listener = null;

    Quests() {
    }

    public Intent a(GoogleApiClient client, int[] selectors) {
        return b.screen("SHOW_QUESTS");
    }

    /**
     * Selectors and sort are ignored here; the real load lists only quests in the selected states.
     */
    public PendingResult<e.c> a(GoogleApiClient client, int[] selectors, int sort, boolean forceReload) {
        return b.done(new e.c(b.OK, new com.google.android.gms.games.quest.b(new ArrayList<Quest>(quests))));
    }

    // Claim a milestone.
    public void a(GoogleApiClient client, String questId, String milestoneId) {
        for (Entry quest : quests) {
            if ((quest.state == 4) && quest.id.equals(questId) && quest.milestone.b().equals(milestoneId)) {
                quest.claimed = true;
            }
        }
    }

    // Quest completion listener.
    public void a(GoogleApiClient client, d listener) {
        this.listener = listener;
    }

    // An event increment, from b.i.
    void count(String eventId, int amount) {
        for (Entry quest : quests) {
            if ((quest.state == 3) && quest.eventId.equals(eventId)) {
                quest.count += amount;
                if (quest.count >= quest.target) {
                    quest.state = 4;
                    if (listener != null) {
                        listener.a(quest);
                    }
                }
            }
        }
    }

    // A quest with one milestone; state 3 accepted, 4 completed.
    private static final class Entry implements Quest {
        final String id;
        final String name;
        final String description;
        final String eventId;
        final int target;
        int count = 0;
        int state = 3;
        boolean claimed = false;
        final Milestone milestone = new Milestone() {
            public String b() {
                return id + "-milestone";
            }

            public byte[] g() {
                return new byte[0];
            }
        };

        Entry(String id, String name, String description, String eventId, int target) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.eventId = eventId;
            this.target = target;
        }

        public String b() {
            return id;
        }

        public String c() {
            return name;
        }

        public String d() {
            return description;
        }

        public Milestone g() {
            return milestone;
        }

        public int j() {
            return state;
        }
    }
}
