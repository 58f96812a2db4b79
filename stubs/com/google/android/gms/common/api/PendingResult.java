// Stand-in for the Play services PendingResult: only the members the game calls; the work is done when the call that
// returns it is made, and the result is handed to the callback through the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void a(final g<R> callback) {
        post(new Runnable() {
            public void run() {
                callback.a(result);
            }
        });
    }

    // The result is there already, so the wait never runs out.
    public void setResultCallback(final ResultCallback<R> callback, long maxWait, TimeUnit unit) {
        post(new Runnable() {
            public void run() {
                callback.onResult(result);
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
