// Stand-in for the Play Games snapshot metadata: the game only passes it back to delete a snapshot; it holds the
// snapshot's name, description and played time (null until set).
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
    public final String name;
    public String description = null;
    public Long playedTime = null;

    public SnapshotMetadata(String name) {
        this.name = name;
    }
}
