package com.amazon.device.ads;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): the ad event listener.
public interface AdListener {
    void onAdLoaded(Ad2 ad, CreativeTypes creativeTypes);

    void onAdFailedToLoad(Ad2 ad, AdError error);

    void onAdDismissed(Ad2 ad);
}
