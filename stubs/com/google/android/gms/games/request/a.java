// Stand-in for the Play Games request buffer in its obfuscated form: only the members the game calls; a() count, a(i)
// item, c() release.
package com.google.android.gms.games.request;

import java.util.List;

public final class a {
    private final List<GameRequest> items;
    private boolean released = false;

    public a(List<GameRequest> items) {
        this.items = items;
    }

    public int a() {
        return released ? 0 : items.size();
    }

    public GameRequest a(int index) {
        return items.get(index);
    }

    public void c() {
        released = true;
    }
}
