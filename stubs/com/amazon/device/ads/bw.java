package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for the obfuscated Amazon Mobile Ads SDK, which cannot be had here: an interstitial ad. A fetch reports a loaded ad
// to the listener on the main thread; showing a loaded ad returns true and then reports it dismissed.
public class bw extends c {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ba listener;
    private boolean loading;
    private boolean loaded;

    public bw(Context context) {
    }

    /** Sets the listener. */
    public void a(ba listener) {
        this.listener = listener;
    }

    /** Fetches an ad; false while one is loading or loaded. */
    public boolean a(ad options) {
        if (loading || loaded) {
            return false;
        }
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (listener != null) {
                    listener.a(bw.this, new t());
                }
            }
        });
        return true;
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean f() {
        return loaded;
    }

    /** Shows the loaded ad; false when none is loaded. The dismissal is reported after this returns. */
    public boolean h() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(bw.this);
                }
            }
        });
        return true;
    }
}
