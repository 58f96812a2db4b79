// Stand-in for the Play Games Snapshots (saved games) API (b.s): only the members the game calls; snapshots are kept by
// name with their contents and metadata, opening gives a copy (created empty when asked), and there are never
// conflicts.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.d;
import com.google.android.gms.games.snapshot.g;

import java.util.HashMap;
import java.util.Map;

public final class Snapshots {
    private final Map<String, Snapshot> saved = new HashMap<String, Snapshot>();

    Snapshots() {
    }

    // Commit.
    public PendingResult<g.a> a(GoogleApiClient client, Snapshot snapshot, d change) {
        Snapshot copy = copy(snapshot);
        if (change.description != null) {
            copy.b().description = change.description;
        }
        if (change.playedTime != null) {
            copy.b().playedTime = change.playedTime;
        }
        saved.put(copy.b().name, copy);
        return b.done(new g.a(b.OK));
    }

    // Resolve a conflict with the given snapshot.
    public PendingResult<g.d> a(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        saved.put(snapshot.b().name, copy(snapshot));
        return b.done(new g.d(b.OK, copy(snapshot), null, null));
    }

    // Delete.
    public PendingResult<g.b> a(GoogleApiClient client, SnapshotMetadata metadata) {
        saved.remove(metadata.name);
        return b.done(new g.b(b.OK));
    }

    // Open: status 1 with no snapshot when it does not exist and is not to be created.
    public PendingResult<g.d> a(GoogleApiClient client, String name, boolean create) {
        Snapshot found = saved.get(name);
        if (found == null && create) {
            found = new Snapshot(new SnapshotMetadata(name), new byte[0]);
            saved.put(name, found);
        }
        if (found == null) {
            return b.done(new g.d(new Status(1), null, null, null));
        }
        return b.done(new g.d(b.OK, copy(found), null, null));
    }

    private static Snapshot copy(Snapshot s) {
        SnapshotMetadata m = new SnapshotMetadata(s.b().name);
        m.description = s.b().description;
        m.playedTime = s.b().playedTime;
        return new Snapshot(m, s.c().d());
    }
}
