package com.amazon.device.ads;

import android.util.Log;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): writes messages through android.util.Log while logging is enabled (off at first).
class AdsLoggerImpl {
    private final String tag;
    private boolean enabled;

    AdsLoggerImpl(String tag) {
        this.tag = tag;
    }

    void setLoggingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void logMessage(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
