// Stand-in for the Play Games Achievement (obfuscated names as the game calls them): only the members the game calls;
// type 0 standard / 1 incremental, state 0 unlocked / 1 revealed / 2 hidden, h() the total steps of an incremental one
// (as the Achievements stand-in defines it). Names and XP are set up in the Play Console, which the stand-in lacks: the
// name is the id, and XP is 0 (unknown).
package com.google.android.gms.games.achievement;

public final class Achievement {
    public final String id;
    public final int type;
    public final int total;
    public int state = 1;
    public int steps = 0;

    public Achievement(String id, int type, int total) {
        this.id = id;
        this.type = type;
        this.total = total;
    }

    public Achievement(Achievement other) {
        this(other.id, other.type, other.total);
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
        return total;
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
