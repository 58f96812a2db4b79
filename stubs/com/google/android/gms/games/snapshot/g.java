// Stand-in for the Play Games snapshot results in their obfuscated form: only the members the game calls; g.a commit,
// g.b delete, g.d open (c() snapshot, d() conflict id, e() conflicting snapshot).
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.Status;

public final class g {
    private g() {
    }

    public static final class a {
        private final Status status;

        public a(Status status) {
            this.status = status;
        }

        public Status a() {
            return status;
        }
    }

    public static final class b {
        private final Status status;

        public b(Status status) {
            this.status = status;
        }

        public Status a() {
            return status;
        }
    }

    public static final class d {
        private final Status status;
        private final Snapshot snapshot;
        private final String conflictId;
        private final Snapshot conflicting;

        public d(Status status, Snapshot snapshot, String conflictId, Snapshot conflicting) {
            this.status = status;
            this.snapshot = snapshot;
            this.conflictId = conflictId;
            this.conflicting = conflicting;
        }

        public Status a() {
            return status;
        }

        public Snapshot c() {
            return snapshot;
        }

        public String d() {
            return conflictId;
        }

        public Snapshot e() {
            return conflicting;
        }
    }
}
