// Stand-in for the Flurry analytics SDK, which cannot be had here: only the members mXFlurry calls; sessions are only logged (when logging is on), nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static boolean logEnabled = false;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        if (logEnabled) {
            Log.i("FlurryAgent", "init");
        }
    }

    public static void onStartSession(Context context) {
        if (logEnabled) {
            Log.i("FlurryAgent", "session start");
        }
    }

    public static void onEndSession(Context context) {
        if (logEnabled) {
            Log.i("FlurryAgent", "session end");
        }
    }
}
