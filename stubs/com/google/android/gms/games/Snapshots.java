// Stand-in for the Play Games Snapshots (saved games) API (b.s): only the members the game calls; snapshots are kept by
// name with their contents, metadata and a version that each commit raises, and opening gives a copy (created empty
// when asked). A client's commit of a snapshot that another client committed since this one opened it is held back:
// the client's next open answers the conflict status 4004 with a conflict id, the stored copy and the held one, and
// resolving keeps the copy given.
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
    private final Map<String, Integer> versions = new HashMap<String, Integer>();
    // By client and name (the conflict id): the version the client last opened, and its commit held back.
    private final Map<String, Integer> opened = new HashMap<String, Integer>();
    private final Map<String, Snapshot> held = new HashMap<String, Snapshot>();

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
        String key = key(client, copy.b().name);
        Integer at = opened.get(key);
        if ((at != null) && (at != version(copy.b().name))) {
            held.put(key, copy);
        } else {
            keep(key, copy);
        }
        return b.done(new g.a(b.OK));
    }

    // Resolve a conflict with the given snapshot.
    public PendingResult<g.d> a(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        held.remove(conflictId);
        keep(conflictId, copy(snapshot));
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
            // Status 1 here; the real API answers a missing snapshot with
            // STATUS_SNAPSHOT_NOT_FOUND.
            return b.done(new g.d(new Status(1), null, null, null));
        }
        String key = key(client, name);
        if (held.containsKey(key)) {
            return b.done(new g.d(new Status(4004), copy(found), key, copy(held.get(key))));
        }
        opened.put(key, version(name));
        return b.done(new g.d(b.OK, copy(found), null, null));
    }

    // Stores a snapshot as its next version, which the committing client now has open.
    private void keep(String key, Snapshot snapshot) {
        String name = snapshot.b().name;
        saved.put(name, snapshot);
        versions.put(name, version(name) + 1);
        opened.put(key, version(name));
    }

    private int version(String name) {
        Integer v = versions.get(name);
        return v == null ? 0 : v;
    }

    private static String key(GoogleApiClient client, String name) {
        return name + "@" + System.identityHashCode(client);
    }

    private static Snapshot copy(Snapshot s) {
        SnapshotMetadata m = new SnapshotMetadata(s.b().name);
        m.description = s.b().description;
        m.playedTime = s.b().playedTime;
        return new Snapshot(m, s.c().d());
    }
}
