/*
 * Runs two Flurry fullscreen slots, video and interstitial, each named by a placement string whose
 * eCPM is read with parseCpm and rebuilt with buildAdSpace. onReady fetches any slot that is
 * neither ready nor already fetching. A received ad adopts its space and eCPM. A failure refetches
 * at a stepped-down eCPM until a cutoff, then falls back to a fixed lowest space and a timed
 * retry. Showing an ad steps its slot up and zeroes its eCPM until the next fetch, and on close
 * the listener is rewarded only if the user clicked, left the app or resumed while the ad was
 * showing.
 */
package com.jalmelia.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

import java.util.Locale;

public class mXFlurry extends AdUnitBase implements FlurryAdListener {

    private static FrameLayout adContainer = null;
    private String videoPlacementId = "mX32000";
    private String interstitialPlacementId = "mXI20000";
    private String savedVideoPlacement = null;
    private String savedInterstitialPlacement = null;
    private int videoEcpm = 0;
    private int interstitialEcpm = 0;
    private boolean interstitialFetching = false;
    private boolean videoFetching = false;
    private IMXNotify pendingListener = null;
    private boolean started = false;
    private int defaultVideoEcpm = 3500;
    private int defaultInterstitialEcpm = 1000;
    private int failureCount = 0;
    private boolean adShowing = false;
    private boolean rewardPending = false;
    private boolean pendingVideoSwitch = false;

    /**
     * Interstitial spaces begin with mxi in any case, so mXI20000 counts and mX32000 does not.
     */
    private boolean isInterstitialPlacement(String placementId) {
        return (placementId != null && placementId.toLowerCase(Locale.ENGLISH).startsWith("mxi"));
    }

    @Override
    public int showForCurrency(IMXNotify notify) {
        return showIfReady(notify, true);
    }

    /**
     * Unless videoOnly, tries an interstitial first; if that branch is skipped or showInterstitial
     * returns 0, falls through to video, returning 1 when the display is posted and 0 when video
     * is not ready or has no eCPM.
     */
    public int showIfReady(final IMXNotify notify, final boolean videoOnly) {

        int rv = 1;

        // The interstitial path wins when video is above 6000, since showInterstitial then shows
        // the video itself, or when a ready interstitial is worth at least half the video; e.g.
        // 2000 against 3500 gives 4000 >= 3500.
        if (!videoOnly &&
            ((videoEcpm > 6000) ||
             (interstitialEcpm * 2 >= videoEcpm && FlurryAds.isAdReady(interstitialPlacementId) && interstitialEcpm > 0)) &&
            showInterstitial(null, notify) > 0) {
            if (mode == 2) {
                mode = 1;
            }
        } else {
            try {
                if (FlurryAds.isAdReady(videoPlacementId) && videoEcpm > 0) {
                    mX.init();

                    currentActivity.runOnUiThread(new Runnable() {

                        public void run() {
                            try {
                                pendingListener = notify;
                                ++sequence;
                                rewardPending = false;
                                // Marks the show as the video slot so a rewarded close in
                                // onAdClosed steps the video eCPM up.
                                pendingVideoSwitch = true;

                                if (mode != 4) {
                                    mX.onBeforeAdShow();
                                }

                                FlurryAds.displayAd(currentActivity, videoPlacementId, adContainer);

                                mX.AnalyticsEvent("Flurry", "Show", videoPlacementId, videoEcpm);

                                adShowing = true;

                                // Queues onReady shortly after display so any slot that is no
                                // longer ready gets fetched again.
                                scheduleRetry(50);
                            } catch (Exception err) { }
                        }

                    });

                    return rv;
                }
            } catch (Exception err) { }

            rv = 0;
        }

        return rv;
    }

    @Override
    public int showInterstitial(final String tag, final IMXNotify notify) {

        int rv = 0;

        try {
            String placementId;
            int ecpm;
            boolean isVideo;

            ecpm = interstitialEcpm;
            placementId = interstitialPlacementId;

            // Uses the video slot only when it is ready, above 6000 and above the interstitial
            // eCPM.
            if (FlurryAds.isAdReady(videoPlacementId) && videoEcpm > 6000 && videoEcpm > ecpm) {
                placementId = videoPlacementId;
                ecpm = videoEcpm;
                isVideo = true;
            } else {
                isVideo = false;
            }

            if (FlurryAds.isAdReady(placementId) && ecpm > 0) {
                mX.init();

                final String showPlacementId = placementId;
                final int showEcpm = ecpm;
                final boolean showVideo = isVideo;

                currentActivity.runOnUiThread(new Runnable() {

                    public void run() {
                        try {
                            pendingListener = notify;
                            ++sequence;

                            mX.AnalyticsEvent("Flurry", "ShowI", showPlacementId, showEcpm);

                            rewardPending = false;

                            FlurryAds.displayAd(currentActivity, showPlacementId, adContainer);

                            // The shown slot moves one roundUpCpm step higher, capped at 48000 for
                            // video and 32000 for interstitial, and its eCPM is zeroed so it is
                            // neither shown nor preferred until a fetch of the new space succeeds.
                            if (showVideo) {
                                int nextEcpm = roundUpCpm(videoEcpm);
                                if (nextEcpm > 48000) {
                                    nextEcpm = 48000;
                                }
                                videoPlacementId = buildAdSpace(nextEcpm, false);
                                videoEcpm = 0;
                            } else {
                                int nextEcpm = roundUpCpm(interstitialEcpm);
                                if (nextEcpm > 32000) {
                                    nextEcpm = 32000;
                                }
                                interstitialPlacementId = buildAdSpace(nextEcpm, true);
                                interstitialEcpm = 0;
                            }

                            adShowing = true;
                        } catch (Exception err) { }
                    }
                });

                rv = 1;
            }
        } catch (Exception err) { rv = 0; }

        return rv;
    }

    @Override
    public int canShowInterstitial(String tag, boolean checkOnly) {
        int rv = 0;

        // Same rule as showInterstitial: a ready interstitial with positive eCPM, or a ready video
        // above 6000.
        if ((FlurryAds.isAdReady(interstitialPlacementId) && interstitialEcpm > 0) ||
            (FlurryAds.isAdReady(videoPlacementId) && videoEcpm > 6000)) {
            rv = 1;
        }

        return rv;
    }

    @Override
    public int canShowVideo(boolean checkOnly) {
        int rv = 0;
        if ((FlurryAds.isAdReady(videoPlacementId) && videoEcpm > 0) ||
            (FlurryAds.isAdReady(interstitialPlacementId) && interstitialEcpm > 0)) {
            rv = 1;
        } else {
            // When nothing is ready and the last request is over five minutes old, a retry is
            // queued for 30 s; a lastRequest of 0 is skipped.
            if (mX.elapsedMillis(lastRequest) > 300000 && lastRequest > 0) {
                scheduleRetry(30000);
            }
        }

        return rv;
    }

    @Override
    public void reset() {
        startSession();
    }

    @Override
    public void setActivity(Activity activity) {
        currentActivity = activity;
        adContainer = new FrameLayout(currentActivity);
        savedVideoPlacement = mX.loadString("MX_FLURRY_BV");
        savedInterstitialPlacement = mX.loadString("MX_FLURRY_BI");

        int ecpm;

        // A saved best space is raised two roundUpCpm steps so the session starts above it, but
        // only below 20000 for video and 16000 for interstitial; otherwise the defaults stay.
        ecpm = parseCpm(savedVideoPlacement);
        if (ecpm > 0 && ecpm < 20000) {
            ecpm = roundUpCpm(ecpm);
            ecpm = roundUpCpm(ecpm);
            videoPlacementId = buildAdSpace(ecpm, false);
        }

        ecpm = parseCpm(savedInterstitialPlacement);
        if (ecpm > 0 && ecpm < 16000) {
            ecpm = roundUpCpm(ecpm);
            ecpm = roundUpCpm(ecpm);
            interstitialPlacementId = buildAdSpace(ecpm, true);
        }

        // Test mode replaces both spaces whatever was loaded.
        if (mX.isTestMode()) {
            videoPlacementId = buildAdSpace(6000, false);
            interstitialPlacementId = buildAdSpace(4000, true);
        }

        // The default video eCPM of 3500 also serves as the eCPM floor and base value.
        setCpmFloor(defaultVideoEcpm);

        setBaseValue(defaultVideoEcpm);
    }

    @Override
    public int getCpm(int mode) {
        // Mode 1 follows showInterstitial's slot choice; other modes follow the half-value rule of
        // showIfReady, e.g. interstitial 2000 and video 5000 give 4000 < 5000, so 5000.
        if (mode == 1) {
            if (videoEcpm > 6000 && videoEcpm > interstitialEcpm) {
                return videoEcpm;
            } else {
                return interstitialEcpm;
            }
        } else {
            if (interstitialEcpm * 2 >= videoEcpm) {
                return interstitialEcpm;
            } else {
                return videoEcpm;
            }
        }
    }

    @Override
    public int showVideo(IMXNotify notify) {
        return showIfReady(notify, false);
    }

    private void startSession() {
        if (!started) {
            // started is set before the calls, so if any of them throws, a later reset does not
            // try again.
            started = true;
            try {
                FlurryAgent.setLogEnabled(false);
                FlurryAgent.init(currentActivity, "YOUR_FLURRY_API_KEY");
                FlurryAgent.onStartSession(currentActivity);

                FlurryAds.setAdListener(this);

                scheduleRetry(100);
            } catch (Exception err) { }
        }
    }

    @Override
    protected void onReady() {
        // The fetching flags block duplicate requests; they clear only when a fetch succeeds or
        // the failure chain falls back to the lowest space.
        if (!FlurryAds.isAdReady(videoPlacementId) && !videoFetching) {
            videoFetching = true;
            FlurryAds.fetchAd(currentActivity, videoPlacementId, adContainer, FlurryAdSize.FULLSCREEN);
        }

        if (!FlurryAds.isAdReady(interstitialPlacementId) && !interstitialFetching) {
            interstitialFetching = true;
            FlurryAds.fetchAd(currentActivity, interstitialPlacementId, adContainer, FlurryAdSize.FULLSCREEN);
        }
    }

    @Override
    public int canShowForCurrency() {
        return canShowVideo(false);
    }

    @Override
    public void onAdClicked(String placementId) {
        // A click while an ad is showing marks its close as rewarded.
        if (adShowing) {
            rewardPending = true;
        }
        markPendingReport();
    }

    @Override
    public void onAdClosed(String adSpace) {

        adShowing = false;

        // Only a close with rewardPending set notifies the listener and records the event; any
        // other close is logged as SwitchAway.
        if (rewardPending) {
            rewardPending = false;

            if (pendingListener != null) {
                pendingListener.onAwardResult(true, 1);
                pendingListener = null;

                // Mode 2 adds the closed space's eCPM to the user score on close; onAdOpened does
                // this for mode 1.
                if (mode == 2) {
                    mX.updateUserScore(parseCpm(adSpace), true);
                }
            }

            if (mode == 4) {
                mX.AnalyticsEvent("Flurry", "Dismissed", adSpace + " - FC");
                mX.recordEvent(mode, 1);
            } else {
                mX.AnalyticsEvent("Flurry", "Dismissed", adSpace);
                mX.recordEvent(mode, 0);

                recordFailure(parseCpm(adSpace));
            }

            // Steps video up only if the closed space is still the video id; once showInterstitial
            // has rebuilt that id the names differ and no second step happens.
            if (pendingVideoSwitch && videoPlacementId.equals(adSpace)) {
                int ecpm = roundUpCpm(videoEcpm);
                if (ecpm > 48000) {
                    ecpm = 48000;
                }
                videoPlacementId = buildAdSpace(ecpm, false);
                videoEcpm = 0;
            }

            pendingVideoSwitch = false;
        } else {
            mX.AnalyticsEvent("Flurry", "SwitchAway", adSpace);
        }

        adShowing = false;

        scheduleRetry(50);
    }

    @Override
    public void onAdOpened(String adSpace) {
        if (mode == 1) {
            mX.updateUserScore(parseCpm(adSpace), false);
        }
    }

    @Override
    public void onApplicationExit(String placementId) {
        if (adShowing) {
            rewardPending = true;
        }
    }

    @Override
    public void onClose() {
        FlurryAgent.onEndSession(currentActivity);
    }

    @Override
    public void onRenderFailed(String adSpace) {
    }

    @Override
    public void onRendered(String adSpace) {
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        // A retry put off while paused by a final fetch failure runs 50 ms after resume.
        if (retryPending) {
            scheduleRetry(50);
        }
        retryPending = false;

        // Coming back to the app while an ad is still marked showing counts as a reward, as a
        // click or app exit does.
        if (adShowing) {
            rewardPending = true;
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected int getDefaultCpm() { return 1; }

    @Override
    public boolean shouldDisplayAd(String placementId, FlurryAdType type) {
        return true;
    }

    @Override
    public void onVideoCompleted(final String placementId) {
        Log.i("mX", "Flurry - Video Complete " + placementId);
        mX.AnalyticsEvent("Flurry", "VideoComplete", placementId);
    }

    @Override
    public void spaceDidFailToReceiveAd(String adSpace) {

        boolean isInterstitial = isInterstitialPlacement(adSpace);

        int ecpm = parseCpm(adSpace);
        ++failureCount;

        // Steps down from the failed space's eCPM; results below 4000 for video or 1500 for
        // interstitial become 0.
        int nextEcpm = stepDownCpm(ecpm);

        if (!isInterstitial && nextEcpm < 4000) {
            nextEcpm = 0;
        }

        if (isInterstitial && nextEcpm < 1500) {
            nextEcpm = 0;
        }

        // A space with positive eCPM is refetched at once at the lower value, possibly 0, with the
        // fetching flag kept set; the slot adopts the new space only when spaceDidReceiveAd
        // reports it.
        if (ecpm > 0) {
            String cpmAdSpace = buildAdSpace(nextEcpm, isInterstitial);

            if (isInterstitial) {
                interstitialFetching = true;
            } else {
                videoFetching = true;
            }

            FlurryAds.fetchAd(currentActivity, cpmAdSpace, adContainer, FlurryAdSize.FULLSCREEN);
        } else {
            if (isInterstitial) {
                /* Lowest known Interstitial */
                interstitialFetching = false;
                interstitialPlacementId = "mXI4000";
            } else {
                /* Lowest known Video */
                videoFetching = false;
                videoPlacementId = "mX6000";
            }

            // The first two consecutive failures retry after 5 s and later ones after twice
            // backoffRetry(); failureCount resets on any success. While paused, the retry waits
            // for resume.
            if (!paused) {
                int backoffTime = backoffRetry();

                if (failureCount < 3) {
                    scheduleRetry(5000);
                } else {
                    scheduleRetry(backoffTime * 2);
                }
            } else {
                retryPending = true;
            }
        }
    }

    @Override
    public void spaceDidReceiveAd(String adSpace) {

        int ecpm = parseCpm(adSpace);
        boolean isInterstitial = isInterstitialPlacement(adSpace);

        resetRetry();

        ++counter;
        failureCount = 0;

        // A space whose eCPM parses to 0 or less takes the default, 1000 for interstitial or 3500
        // for video.
        if (ecpm <= 0) {
            if (isInterstitial) {
                ecpm = defaultInterstitialEcpm;
            } else {
                ecpm = defaultVideoEcpm;
            }
        }

        if (isInterstitial) {
            interstitialPlacementId = adSpace;
            interstitialEcpm = ecpm;
            interstitialFetching = false;
            mX.AnalyticsEvent("Flurry", "Fetched", interstitialPlacementId, interstitialEcpm);
            // The space is saved as best only when it beats the saved one's eCPM, so setActivity
            // next starts from the highest received.
            if (ecpm > parseCpm(savedInterstitialPlacement)) {
                savedInterstitialPlacement = interstitialPlacementId;
                mX.saveString("MX_FLURRY_BI", savedInterstitialPlacement);
            }
        } else {
            videoPlacementId = adSpace;
            videoEcpm = ecpm;
            videoFetching = false;
            mX.AnalyticsEvent("Flurry", "Fetched", videoPlacementId, videoEcpm);
            if (ecpm > parseCpm(savedVideoPlacement)) {
                savedVideoPlacement = videoPlacementId;
                mX.saveString("MX_FLURRY_BV", savedVideoPlacement);
            }
        }

        mX.init();
    }

}
