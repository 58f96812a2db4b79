package com.jalmelia.ads;

import android.app.Activity;
import android.os.SystemClock;

import com.amazon.device.ads.ad;
import com.amazon.device.ads.ba;
import com.amazon.device.ads.bw;
import com.amazon.device.ads.j;
import com.amazon.device.ads.t;
import com.amazon.device.ads.u;

/**
 * Amazon interstitial unit that walks a requested cpm up after each shown ad and down after
 * each failed fetch, keeping the best and last successful values in saved preferences so the next
 * session starts near them.
 */
public class mXAmazon extends AdUnitBase {

    private static String PROVIDER_NAME = "Amazon";

    /**
     * Static, so the flag set by showForCurrency survives across instances and is consumed by the
     * first dismiss that follows.
     */
    private static boolean showRequested = false;

    private bw interstitial = null;
    private boolean fetchStarted = false;
    private int bestCpm = 0;
    private int lastSavedCpm = 0;
    /**
     * Starting value only; setActivity replaces it with the saved last successful cpm, raised
     * to at least 3000.
     */
    private int currentCpm = 6000;
    private int lastShownCpm = 0;
    private boolean longWaitUsed = false;

    @Override
    public int showForCurrency(IMXNotify listener) {
        mode = 4;
        showRequested = true;
        return showInterstitial(null, listener);
    }

    @Override
    public void reset() {

        // Guards against building a second interstitial and listener when reset is called again;
        // the flag is never cleared, so a failure inside the try leaves the unit without an
        // interstitial.
        if (!fetchStarted) {
            fetchStarted = true;
            try {

                if (interstitial == null) {

                    interstitial = new bw(currentActivity);

                    interstitial.a(new ba() {

                        /* Interstitial Dismissed */
                        @Override
                        public void a(com.amazon.device.ads.c source) {

                            mX.AnalyticsEvent(PROVIDER_NAME, "Dismissed", "" + lastShownCpm);

                            // Queue the next load shortly after dismissal so a fresh ad is ready
                            // for the next show.
                            scheduleRetry(200);

                            // A dismiss that follows showForCurrency is recorded as mode 4 with
                            // result 1 and returns the unit to mode 1; any other dismiss is recorded
                            // with result 0 and the shown cpm is reported through recordFailure.
                            if (showRequested) {
                                mX.recordEvent(4, 1);
                                showRequested = false;
                                mode = 1;
                            } else {
                                mX.recordEvent(mode, 0);
                                recordFailure(lastShownCpm);
                            }
                        }

                        @Override
                        public void a(com.amazon.device.ads.c source, t properties) {

                            resetRetry();

                            // Only the interstitial built here updates the cpm records; load
                            // events from any other source are ignored apart from the retry reset.
                            if (source == interstitial) {
                                mX.AnalyticsEvent(PROVIDER_NAME, "Fetched", "" + currentCpm);
                                ++counter;
                                mX.init();
                                setCpmFloor(currentCpm);
                                setBaseValue(currentCpm);

                                // Raise the best and last-saved values only upward, so a lower
                                // successful fetch never overwrites a higher stored one.
                                if (currentCpm > bestCpm) {
                                    bestCpm = currentCpm;
                                    mX.saveInt("MX_AMAZON_BI", bestCpm);
                                }

                                if (currentCpm > lastSavedCpm) {
                                    lastSavedCpm = currentCpm;
                                    mX.saveInt("MX_AMAZON_LSI", lastSavedCpm);
                                }
                            }
                        }

                        @Override
                        public void a(com.amazon.device.ads.c source, j errorCode) {

                            int floor = getCpmFloor();

                            // The floor never drops below 2000, even when the base value is set
                            // lower.
                            if (floor < 2000) {
                                floor = 2000;
                            }

                            // Above the floor, step down and retry after about ten seconds; the
                            // result is clamped so stepping never goes under the floor.
                            if (currentCpm > floor) {
                                currentCpm = stepDownCpm(currentCpm);

                                if (currentCpm < floor) {
                                    currentCpm = floor;
                                }

                                scheduleRetry(10500);
                            } else {
                                scheduleRetry(backoffRetry());

                                // At the floor the first time, jump once to 9000 with a backed-off
                                // wait; later failures restart from the best cpm when it
                                // exceeds 3000, otherwise from 6000.
                                if (!longWaitUsed) {
                                    currentCpm = 9000;
                                    longWaitUsed = true;
                                } else {
                                    if (bestCpm > 3000) {
                                        currentCpm = bestCpm;
                                    } else {
                                        currentCpm = 6000;
                                    }
                                }
                            }
                        }

                        @Override
                        public void b(com.amazon.device.ads.c source) {
                            // Third listener callback: retry almost immediately.
                            scheduleRetry(100);
                        }

                    });
                }

                if (interstitial != null) {
                    onReady();
                }
            } catch (Exception err) { }
        }
    }

    @Override
    public void setActivity(Activity activity) {
        currentActivity = activity;
        u.a("YOUR_AMAZON_APP_KEY");
        bestCpm = mX.loadInt("MX_AMAZON_BI");
        currentCpm = mX.loadInt("MX_AMAZON_LSI");

        // A missing or low saved value is raised to 3000, so the first request never starts below
        // that.
        if (currentCpm < 3000) {
            currentCpm = 3000;
        }

        if (mX.isTestMode()) {
            u.a(true);
        }

        setCpmFloor(2000);
    }

    @Override
    public int getCpm(int mode) {
        // Caps the reported value at 9010; otherwise it is the current cpm plus 10, e.g. 6000
        // gives 6010.
        if (currentCpm >= 9000) {
            return 9010;
        }

        return currentCpm + 10;
    }

    @Override
    protected void onReady() {

        if (interstitial != null) {
            // A new request is made only while no ad is loaded, so a ready ad is never replaced.
            if (!interstitial.f()) {
                lastRequest = SystemClock.elapsedRealtime();
                ad adRequest = new ad();
                // The cpm is multiplied by 1000 before being passed to the request, e.g. 6000
                // becomes 6,000,000.
                adRequest.a(currentCpm * 1000);
                interstitial.a(adRequest);
            }
        }
    }

    @Override
    public int canShowForCurrency() {
        return canShowInterstitial(null, false);
    }

    @Override
    protected int getDefaultCpm() { return 1; }

    @Override
    public int showInterstitial(final String tag, final IMXNotify notify) {

        boolean rv = false;

        // Proceed only when an interstitial exists and reports a loaded ad.
        if (canShowInterstitial(tag, true) != 0) {

            try {
                if (interstitial.f()) {
                    mX.init();

                    currentActivity.runOnUiThread(new Runnable() {
                        public void run()
                        {
                            try {
                                // Show result: a true return counts as a show; on false, a reload
                                // is queued in 200 ms.
                                boolean shown = interstitial.h();
                                if (shown) {
                                    ++sequence;

                                    mX.AnalyticsEvent(PROVIDER_NAME, "Show", "" + currentCpm);

                                    lastShownCpm = currentCpm;

                                    mX.recordEvent(mode, 0);

                                    // In mode 4 the user score is not updated on show.
                                    if (mode != 4) {
                                        mX.updateUserScore(lastShownCpm, false);
                                    }
                                } else {
                                    mX.AnalyticsEvent(PROVIDER_NAME, "ShowFail", "" + currentCpm);

                                    scheduleRetry(200);
                                }

                                // Two upward steps after every show attempt, successful or not, so
                                // the next request asks for a higher cpm.
                                currentCpm = roundUpCpm(currentCpm);
                                currentCpm = roundUpCpm(currentCpm);

                                // The notify callback is told whether the show succeeded.
                                if (notify != null) {
                                    notify.onAwardResult(shown, 1);
                                }
                            } catch (Exception err) { }
                        }
                    });

                    // One is returned as soon as the show is posted to the UI thread, before its
                    // outcome is known.
                    rv = true;
                }
            } catch (Exception err) { }
        }

        return rv ? 1 : 0;
    }

    @Override
    public int canShowInterstitial(String tag, boolean checkOnly) {
        boolean rv = false;

        try {
            // A tag equal to "AfterInterstitial" always reports not ready; any other tag or null
            // reports whether an ad is loaded.
            if ((tag == null || !tag.equals("AfterInterstitial"))) {
                if (interstitial != null) {
                    if (interstitial.f()) {
                        rv = true;
                    }
                }
            }
        } catch (Exception err) { rv = false; }

        return rv ? 1 : 0;
    }
}
