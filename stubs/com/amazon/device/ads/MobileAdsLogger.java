package com.amazon.device.ads;

import android.util.Log;

import java.util.Locale;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): writes through android.util.Log under its tag; format arguments as String.format.
class MobileAdsLogger {
    private String tag;

    MobileAdsLogger(String tag) {
        this.tag = tag;
    }

    MobileAdsLogger withLogTag(String tag) {
        this.tag = tag;
        return this;
    }

    void d(String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    void debug(String msg) {
        Log.d(tag, msg);
    }

    void warn(String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    void e(String msg) {
        Log.e(tag, msg);
    }

    private static String format(String format, Object[] args) {
        return args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
