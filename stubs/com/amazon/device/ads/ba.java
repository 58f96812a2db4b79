package com.amazon.device.ads;

// Stand-in for the obfuscated Amazon Mobile Ads SDK, which cannot be had here: the listener of an interstitial ad.
public interface ba {
    /** The ad was dismissed. */
    void a(c ad);

    /** An ad was loaded. */
    void a(c ad, t properties);

    /** The ad failed to load. */
    void a(c ad, j error);

    /** The loaded ad expired. */
    void b(c ad);
}
