// Stand-in for the Play services Status (obfuscated names as the game calls them): only the members the game calls;
// f() is the status code, e() is true for success (code 0).
package com.google.android.gms.common.api;

public final class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int f() {
        return code;
    }

    public boolean e() {
        return code == 0;
    }
}
