// Stand-in for the BrightRoll video SDK (obfuscated names kept), which cannot be had here: the ad, as mXBrightRoll calls it.
// i() (load) always fills and reports b.a(ad); k() (show) shows nothing and reports m_() impression, q_() complete and
// c(ad) dismissed. Listener calls come on the main looper.
package com.brightroll.androidsdk;

import android.os.Handler;
import android.os.Looper;

public class a {
    private b listener = null;
    private final f options = new f();
    private volatile boolean loaded = false;
    private volatile boolean shown = false;

    public a() {
    }

    public void a(b adListener) {
        listener = adListener;
    }

    public void a(int placementId) {
    }

    public void b(boolean flag) {
    }

    public void a(boolean flag) {
    }

    public f h() {
        return options;
    }

    // Loaded and not yet shown.
    public boolean e() {
        return loaded;
    }

    // Has been shown.
    public boolean f() {
        return shown;
    }

    public void i() {
        post(new Runnable() {
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.a(a.this);
                }
            }
        });
    }

    public void k() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shown = true;
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.m_();
                    listener.q_();
                    listener.c(a.this);
                }
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
