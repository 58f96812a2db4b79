// Stand-in for the Play Games quest Milestone: only the members the game calls; b() id, g() reward data.
package com.google.android.gms.games.quest;

public interface Milestone {
    String b();

    byte[] g();
}
