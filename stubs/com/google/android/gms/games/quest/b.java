// Stand-in for the Play Games quest buffer in its obfuscated form: only the members the game calls; a() count, a(i)
// item, c() release.
package com.google.android.gms.games.quest;

import java.util.List;

public final class b {
    private final List<Quest> items;
    private boolean released = false;

    public b(List<Quest> items) {
        this.items = items;
    }

    public int a() {
        return released ? 0 : items.size();
    }

    public Quest a(int index) {
        return items.get(index);
    }

    public void c() {
        released = true;
    }
}
