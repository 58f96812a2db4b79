/*
 * Adapts a Google Mobile Ads InterstitialAd to the network-unit interface that mX drives. reset
 * builds the ad and its listener once, then onReady starts a load; the listener marks adReady when
 * a load finishes and schedules reloads with the base-class retry helpers after failures and
 * closes. showInterstitial clears adReady and posts the show to the UI thread. On close, the
 * listener reports to mX.recordEvent and answers the pending IMXNotify. setActivity must run
 * before reset, because reset builds the ad with currentActivity.
 */
package com.jalmelia.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class mXAdmob extends AdUnitBase {
    private static String networkName = "Admob";
    private static int    refreshDelayMs = 30000;
    private static int    jitterPercent = 50; // use (1 + RND * (jitter / 100)) * freq for cooldown delays
    /**
     * Shared by all instances, so only one notify can be pending. Each show overwrites it, and
     * onAdClosed clears it after answering.
     */
    private static IMXNotify pendingNotify = null;

    private InterstitialAd interstitial = null;
    /**
     * Makes reset do its work only on its first call for this instance. Later calls return at
     * once.
     */
    private boolean loadRequested = false;
    private boolean adReady = false;
    /**
     * Set when the user leaves the app from the ad, and read on close to choose the cooldown.
     */
    private boolean leftApp = false;

    @Override
    public int showInterstitial(String tag, IMXNotify notify) {
        // canShowInterstitial returns 1 only when an interstitial is loaded, so this returns 0
        // unless an ad is ready.
        if (canShowInterstitial(tag, true) == 0)
            return 0;

        leftApp = false;
        try {
            if (interstitial != null && adReady) {
                mX.init();
                pendingNotify = notify;

                // adReady is cleared before the show is posted to the UI thread, so a second call
                // cannot show the same ad; 1 is returned right away.
                adReady = false;
                currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            ++sequence;
                            mX.AnalyticsEvent(networkName, "Show", sequence);
                            interstitial.b();
                        }
                        catch (Exception e) { }
                    }
                });

                return 1;
            }
        }
        catch (Exception e) { }
        return 0;
    }

    @Override
    public int canShowInterstitial(String tag, boolean checkOnly) {
        // Requests tagged AfterInterstitial are always refused.
        if (tag != null && tag.equals("AfterInterstitial"))
            return 0;

        if (interstitial != null && adReady)
            return 1;
        // With no ad loaded and the last request more than 300 seconds old, a retry is scheduled
        // in 30 seconds. The lastRequest check skips this when no request has been made.
        if (mX.elapsedMillis(lastRequest) > 300000 && lastRequest > 0)
            scheduleRetry(30000);

        return 0;
    }

    @Override
    public void reset() {
        // Ads being off also blocks reset, so no InterstitialAd is built in that case.
        if (mX.isAdFree() || loadRequested)
            return;

        loadRequested = true;

        try {
            if (interstitial == null) {
                interstitial = new InterstitialAd(currentActivity);
                interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mX.AnalyticsEvent(networkName, "Dismissed");
                        if (pendingNotify != null) {
                            pendingNotify.onAwardResult(true, 1);
                            pendingNotify = null;
                        }

                        // A reload is scheduled 15 seconds after every close.
                        scheduleRetry(15000);
                        mX.recordEvent(mode, 0);

                        if (leftApp) {
                            // With the defaults, the cooldown is 30000 ms plus up to 15000 ms of
                            // jitter, so it falls between 30000 and 45000 ms.
                            recordFailure((int) (refreshDelayMs + (Math.random() * (refreshDelayMs * jitterPercent / 100))));
                            leftApp = false;
                        } else {
                            recordFailure(0);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        mX.AnalyticsEvent(networkName, "FetchFailed", "" + errorCode);
                        if (!paused) {

                            int delayMs = backoffRetry();
                            // Error code 3 waits four times the backoff delay. Other codes wait
                            // the delay itself.
                            if (errorCode == 3) {
                                scheduleRetry(delayMs * 4);

                                mX.init();
                            }
                            else
                                scheduleRetry(delayMs);
                        }
                        else {
                            // While paused, no retry is scheduled. retryPending records that one
                            // is owed.
                            retryPending = true;
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        leftApp = true;
                        markPendingReport();
                    }

                    @Override
                    public void onAdLoaded() {
                        counter++;
                        mX.AnalyticsEvent(networkName, "Fetched", counter);
                        adReady = true;
                        resetRetry();

                        mX.init();
                    }

                    @Override
                    public void onAdOpened() {
                        mX.updateUserScore(1000, false);
                    }
                });
            }

            if (interstitial != null)
                onReady();
        }
        catch (Exception e) { }
    }

    /**
     * Called from mX.addNetwork, so it runs before Init's UI-thread reset.
     */
    @Override
    public void setActivity(Activity activity) {
        currentActivity = activity;

        setCpmFloor(750);
        setBaseValue(750);
    }

    @Override
    protected void onReady() {
        try {
            // A load is started only when a() returns false.
            if (interstitial != null && !interstitial.a()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        }
        catch (Exception e) { }
    }
}
