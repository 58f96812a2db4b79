// Stand-in for the Play Games Quest (obfuscated names as the game calls them): only the members the game calls; b() id,
// c() name, d() description, g() current milestone, j() state.
package com.google.android.gms.games.quest;

public interface Quest {
    String b();

    String c();

    String d();

    Milestone g();

    int j();
}
