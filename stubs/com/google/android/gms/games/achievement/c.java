// Stand-in for the Play Games achievement results in their obfuscated form: only the members the game calls; c.a is a
// load result (status, buffer), c.b an update result (status, achievement id).
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Status;

public final class c {
    private c() {
    }

    public static final class a {
        private final Status status;
        private final com.google.android.gms.games.achievement.a buffer;

        public a(Status status, com.google.android.gms.games.achievement.a buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        public Status a() {
            return status;
        }

        public com.google.android.gms.games.achievement.a c() {
            return buffer;
        }
    }

    public static final class b {
        private final Status status;
        private final String id;

        public b(Status status, String id) {
            this.status = status;
            this.id = id;
        }

        public Status a() {
            return status;
        }

        public String b() {
            return id;
        }
    }
}
