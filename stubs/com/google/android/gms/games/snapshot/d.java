// Stand-in for the Play Games snapshot metadata change in its obfuscated form: only the members the game calls; built
// with d.a: a(description), a(played time in ms), a() build. Unset values are null and leave the metadata as it was.
package com.google.android.gms.games.snapshot;

public final class d {
    public final String description;
    public final Long playedTime;

    private d(String description, Long playedTime) {
        this.description = description;
        this.playedTime = playedTime;
    }

    public static final class a {
        private String description = null;
        private Long playedTime = null;

        public a a(String description) {
            this.description = description;
            return this;
        }

        public a a(long playedTime) {
            this.playedTime = playedTime;
            return this;
        }

        public d a() {
            return new d(description, playedTime);
        }
    }
}
