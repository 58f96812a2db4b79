// Stand-in for the Play Games Achievement (obfuscated names as the game calls them): only the members the game calls;
// type 0 standard / 1 incremental, state 0 unlocked / 1 revealed / 2 hidden. Names, totals and XP are set up in the
// Play Console, which the stand-in lacks: the name is the id, and total steps and XP are 0 (unknown).
package com.google.android.gms.games.achievement;

public final class Achievement {
    public final String id;
    public final int type;
    public int state = 1;
    public int steps = 0;

    public Achievement(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public Achievement(Achievement other) {
        this(other.id, other.type);
        state = other.state;
        steps = other.steps;
    }

    public String b() {
        return id;
    }

    public int c() {
        return type;
    }

    public String d() {
        return id;
    }

    public String e() {
        return "";
    }

    public int h() {
        return 0;
    }

    public int k() {
        return state;
    }

    public int l() {
        return steps;
    }

    public long o() {
        return 0;
    }
}
