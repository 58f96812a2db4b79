package com.amazon.device.ads;

// Stand-in for the obfuscated Amazon Mobile Ads SDK, which cannot be had here: ad registration (app key, test mode).
public class u {
    private static volatile boolean testMode;

    private u() {
    }

    /** Sets the application key. */
    public static void a(String appKey) {
        MobileAdsInfoStore.getInstance().getSettings().setAppKey(appKey);
    }

    /** Turns test ads on or off. */
    public static void a(boolean enabled) {
        testMode = enabled;
    }
}
