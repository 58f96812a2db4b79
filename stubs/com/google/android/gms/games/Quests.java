// Stand-in for the Play Games Quests API (b.q): only the members the game calls; quests are defined in the Play
// Console, which the stand-in has none of, so the quest list is empty and no quest completes.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.d;
import com.google.android.gms.games.quest.e;

import java.util.ArrayList;

public final class Quests {
    Quests() {
    }

    public Intent a(GoogleApiClient client, int[] selectors) {
        return b.screen("SHOW_QUESTS");
    }

    public PendingResult<e.c> a(GoogleApiClient client, int[] selectors, int sort, boolean forceReload) {
        return b.done(new e.c(b.OK, new com.google.android.gms.games.quest.b(new ArrayList<Quest>())));
    }

    // Claim a milestone.
    public void a(GoogleApiClient client, String questId, String milestoneId) {
    }

    // Quest completion listener.
    public void a(GoogleApiClient client, d listener) {
    }
}
