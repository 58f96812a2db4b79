// Stand-in for the Play Games achievement buffer in its obfuscated form: only the members the game calls; a() count,
// b(i) item, c() release, d() released.
package com.google.android.gms.games.achievement;

import java.util.List;

public final class a {
    private final List<Achievement> items;
    private boolean released = false;

    public a(List<Achievement> items) {
        this.items = items;
    }

    public int a() {
        return released ? 0 : items.size();
    }

    public Achievement b(int index) {
        return items.get(index);
    }

    public void c() {
        released = true;
    }

    public boolean d() {
        return released;
    }
}
