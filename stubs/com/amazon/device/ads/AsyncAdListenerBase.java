package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): forwards each ad event to the delegate on the main thread.
abstract class AsyncAdListenerBase implements ExpirableAdListener {
    private final AdListener delegate;
    private final Handler handler = new Handler(Looper.getMainLooper());

    AsyncAdListenerBase(AdListener delegate, MobileAdsLoggerFactory loggerFactory) {
        this.delegate = delegate;
    }

    protected AdListener getDelegate() {
        return delegate;
    }

    void execute(Runnable task) {
        handler.post(task);
    }

    @Override
    public void onAdLoaded(final Ad2 ad, final CreativeTypes creativeTypes) {
        execute(new Runnable() {
            @Override
            public void run() {
                getDelegate().onAdLoaded(ad, creativeTypes);
            }
        });
    }

    @Override
    public void onAdFailedToLoad(final Ad2 ad, final AdError error) {
        execute(new Runnable() {
            @Override
            public void run() {
                getDelegate().onAdFailedToLoad(ad, error);
            }
        });
    }

    @Override
    public void onAdDismissed(final Ad2 ad) {
        execute(new Runnable() {
            @Override
            public void run() {
                getDelegate().onAdDismissed(ad);
            }
        });
    }
}
