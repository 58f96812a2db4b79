// Stand-in for the Play Games snapshot contents: only the members the game calls; d() reads the bytes, a(bytes)
// replaces them (true when written).
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    public byte[] d() {
        return data;
    }

    public boolean a(byte[] bytes) {
        data = bytes.clone();
        return true;
    }
}
