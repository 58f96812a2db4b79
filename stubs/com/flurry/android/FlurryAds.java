// Stand-in for the Flurry ads SDK, which cannot be had here: only the members mXFlurry calls. Every fetch fills its space;
// a display shows nothing and reports open, video complete (video spaces) and close. Listener calls come on the main looper.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class FlurryAds {
    private static final Set<String> readySpaces = Collections.synchronizedSet(new HashSet<String>());
    private static volatile FlurryAdListener listener = null;

    private FlurryAds() {
    }

    public static void setAdListener(FlurryAdListener adListener) {
        listener = adListener;
    }

    public static boolean isAdReady(String adSpace) {
        return adSpace != null && readySpaces.contains(adSpace);
    }

    /**
     * The fetch never fails here, so spaceDidFailToReceiveAd is never called; the real fetch can
     * fail.
     */
    public static void fetchAd(Context context, final String adSpace, ViewGroup container, FlurryAdSize size) {
        post(new Runnable() {
            public void run() {
                readySpaces.add(adSpace);
                FlurryAdListener l = listener;
                if (l != null) {
                    l.spaceDidReceiveAd(adSpace);
                }
            }
        });
    }

    public static void displayAd(Context context, final String adSpace, ViewGroup container) {
        // A fetched ad is shown once; its space must be fetched again.
        final boolean wasReady = readySpaces.remove(adSpace);
        post(new Runnable() {
            public void run() {
                FlurryAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (!wasReady) {
                    l.onRenderFailed(adSpace);
                    return;
                }
                l.onAdOpened(adSpace);
                // mXFlurry names interstitial spaces "mXI..." and video spaces "mX...".
                if (!adSpace.toLowerCase(Locale.ENGLISH).startsWith("mxi")) {
                    l.onVideoCompleted(adSpace);
                }
                l.onAdClosed(adSpace);
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
