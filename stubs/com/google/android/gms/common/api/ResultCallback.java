// Stand-in for the Play services ResultCallback: only the member the game calls; onResult receives a PendingResult's
// result on the main thread.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
