// Stand-in for the Flurry ads SDK, which cannot be had here: the listener mXFlurry implements.
package com.flurry.android;

public interface FlurryAdListener {
    void onAdClicked(String adSpace);

    void onAdClosed(String adSpace);

    void onAdOpened(String adSpace);

    void onApplicationExit(String adSpace);

    void onRenderFailed(String adSpace);

    void onRendered(String adSpace);

    boolean shouldDisplayAd(String adSpace, FlurryAdType type);

    void onVideoCompleted(String adSpace);

    void spaceDidFailToReceiveAd(String adSpace);

    void spaceDidReceiveAd(String adSpace);
}
