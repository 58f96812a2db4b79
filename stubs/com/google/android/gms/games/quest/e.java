// Stand-in for the Play Games quest results in their obfuscated form: only the members the game calls; e.c is a load
// result (status, buffer).
package com.google.android.gms.games.quest;

import com.google.android.gms.common.api.Status;

public final class e {
    private e() {
    }

    public static final class c {
        private final Status status;
        private final b buffer;

        public c(Status status, b buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        public Status a() {
            return status;
        }

        public b c() {
            return buffer;
        }
    }
}
