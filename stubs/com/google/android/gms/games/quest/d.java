// Stand-in for the Play Games quest completion listener in its obfuscated form: only the member the game implements.
package com.google.android.gms.games.quest;

public interface d {
    void a(Quest quest);
}
