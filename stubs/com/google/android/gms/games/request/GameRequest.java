// Stand-in for the Play Games GameRequest (obfuscated names as the game calls them): only the members the game calls;
// d() id, f() sender, i() type (1 gift, 2 wish), n() recipients.
package com.google.android.gms.games.request;

import com.google.android.gms.games.Player;

import java.util.List;

public final class GameRequest {
    private final String id;
    private final Player sender;
    private final int type;
    private final List<Player> recipients;

    public GameRequest(String id, Player sender, int type, List<Player> recipients) {
        this.id = id;
        this.sender = sender;
        this.type = type;
        this.recipients = recipients;
    }

    public String d() {
        return id;
    }

    public Player f() {
        return sender;
    }

    public int i() {
        return type;
    }

    public Iterable<Player> n() {
        return recipients;
    }
}
