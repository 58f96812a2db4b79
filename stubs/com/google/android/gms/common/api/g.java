// Stand-in for the Play services result callback in its obfuscated form: only the member the game calls;
// a(result) receives a PendingResult's result on the main thread.
package com.google.android.gms.common.api;

public interface g<R> {
    void a(R result);
}
