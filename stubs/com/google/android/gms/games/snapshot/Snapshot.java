// Stand-in for the Play Games Snapshot (saved game): only the members the game calls; b() metadata, c() contents.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(SnapshotMetadata metadata, byte[] data) {
        this.metadata = metadata;
        this.contents = new SnapshotContents(data);
    }

    public SnapshotMetadata b() {
        return metadata;
    }

    public SnapshotContents c() {
        return contents;
    }
}
