// Stand-in for the Play Games Player: only the member the game calls; b() is the player's name.
package com.google.android.gms.games;

public final class Player {
    private final String name;

    Player(String name) {
        this.name = name;
    }

    public String b() {
        return name;
    }
}
