/*
 * Drives one BrightRoll video ad held in static fields. reset starts the SDK once and schedules
 * onReady. onReady builds and configures a new ad on the UI thread whenever none is held or ad.e()
 * is false. The callbacks implemented here drop or keep that ad and queue the next onReady through
 * scheduleRetry. showVideo hands the held ad to the UI thread, drops the reference and briefly
 * polls for the outcome. The ad, listener and flags are static, so every instance shares them, and
 * the listener is whichever instance last ran setActivity.
 */
package com.jalmelia.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.brightroll.androidsdk.f;

import java.util.Locale;

public class mXBrightRoll extends AdUnitBase implements com.brightroll.androidsdk.b {

    /**
     * Set to the instance in setActivity and attached to each ad built in onReady, so callbacks
     * reach the most recently configured instance.
     */
    private static com.brightroll.androidsdk.b listener = null;

    private static com.brightroll.androidsdk.a ad = null;

    private static boolean fetched = false;
    private static long lastActivityTime = 0;
    private static boolean sdkBusy = false;
    private static boolean pendingRetry = false;
    /**
     * Volatile because the UI-thread runnable in showVideo clears it while the calling thread
     * polls it.
     */
    private static volatile boolean showInProgress = false;
    private static boolean showSucceeded = false;
    private static long showStartTime = 0;
    private static long initTime = 0;
    private static boolean initialized = false;
    private static int fetchFailures = 0;
    private static int failedFetches = 0;
    /* BrightRoll placement id used when none is configured */
    private static int placementId = 0;
    /**
     * Taken from label and used instead of placementId when nonzero and the SIM country does not
     * start with us.
     */
    private static int fallbackPlacementId = 0;

    @Override
    public int showForCurrency(IMXNotify notify) {
        return showVideo(notify);
    }

    @Override
    public int canShowVideo(boolean checkOnly) {

        int rv = 0;

        getCpm(2);

        // Only a held ad for which ad.e() is true counts; when mX.isAdReady() is false it logs No
        // Network and still returns 0.
        if (ad != null && ad.e()) {

            if (!mX.isAdReady()) {
                mX.AnalyticsEvent("BrightRoll", "CantShow", "No Network");
            } else {
                rv = 1;
            }
        }

        return rv;
    }

    @Override
    public void reset() {
        // Guarded by a static flag, so only the first reset across all instances runs f.a and the
        // first retry, which fires onReady after 1 ms.
        if (!initialized) {
            initialized = true;
            f.a(currentActivity);
            scheduleRetry(1);
        }
    }

    @Override
    public void setActivity(Activity activity) {
        try
        {
            currentActivity = activity;

            listener = this;

            initTime = System.currentTimeMillis();

            setBaseValue(4500);

            // A non-numeric or non-positive name keeps the current placement id.
            if (name != null) {
                try {
                    int id = Integer.parseInt(name);
                    if (id > 0) {
                        placementId = id;
                    }
                } catch (Exception err) { }
            }

            if (label != null) {

                // Unlike name, this parse has no inner try: a non-numeric label throws to the
                // outer catch and leaves fallbackPlacementId as it was.
                int id = Integer.parseInt(label);
                if (id > 0) {
                    fallbackPlacementId = id;
                }
            }
        } catch (Exception err) { }
    }

    @Override
    public void a(com.brightroll.androidsdk.a fetchedAd) {
        // Reports how many consecutive fetches failed before this success, then zeroes that count.
        mX.AnalyticsEvent("BrightRoll", "Fetched", failedFetches);

        fetched = true;
        failedFetches = 0;
        mX.init();

        resetRetry();
    }

    @Override
    protected void onReady() {

        // While sdkBusy is set, the request is only noted in pendingRetry and no ad is built.
        if (sdkBusy) {
            pendingRetry = true;
            return;
        }

        if (ad == null || !ad.e())
        {
            currentActivity.runOnUiThread(new Runnable() {

                public void run()
                {
                    try {
                        // Checked again on the UI thread because another posted request may have
                        // built an ad since this one was queued.
                        if (ad == null || !ad.e()) {
                            fetched = false;

                            ad = new com.brightroll.androidsdk.a();
                            ad.a(listener);

                            int xid = placementId;

                            TelephonyManager tel = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
                            String countryCode = tel.getSimCountryIso();

                            // A null SIM country code keeps placementId; e.g. with
                            // fallbackPlacementId 7, country de sends 7 and country us sends
                            // placementId.
                            if (fallbackPlacementId != 0 && countryCode != null && !countryCode.toLowerCase(Locale.ENGLISH).startsWith("us")) {
                                xid = fallbackPlacementId;
                            }

                            ad.a(xid);

                            ad.b(false);
                            ad.a(true);

                            f keywords = ad.h();

                            keywords.a("https://play.google.com/store/apps/details?id=" + currentActivity.getPackageName());
                            keywords.b("Juggle! FREE");
                            keywords.b(false);
                            keywords.a(true);

                            keywords.a(new String[] { "Video & Computer Games", "Technology & Computing",
                                    "Art/Technology", "Board Games/Puzzles", "Card Games", "Portable Entertainment" });

                            // Whole seconds since setActivity, each time divided before
                            // subtracting; 2999 ms and 5001 ms give 5 - 2 = 3.
                            keywords.g(String.valueOf(System.currentTimeMillis() / 1000 - initTime / 1000));

                            lastActivityTime = SystemClock.elapsedRealtime();

                            ad.i();
                        }
                    } catch (Exception err) { }
                }
            });

        }
    }

    @Override
    public int showVideo(final IMXNotify notify) {
        try
        {
            if (ad != null && ad.e() && mX.isAdReady()) {

                showInProgress = true;
                showSucceeded = true;
                showStartTime = 0;

                mX.init();

                currentActivity.runOnUiThread(new Runnable() {

                    public void run()
                    {
                        try {
                            if (ad != null) {
                                ad.k();
                                // The reference is dropped right after ad.k(), so the next onReady
                                // builds a fresh ad and a second showVideo finds none.
                                ad = null;

                                if (mode != 4) {
                                    mX.onBeforeAdShow();
                                    mX.updateUserScore(getCpm(2), true);
                                }

                                showSucceeded = true;
                            } else {
                                showSucceeded = false;
                            }

                            if (notify != null) {
                                notify.onAwardResult(showSucceeded, 1);
                            }

                            showInProgress = false;
                        } catch (Exception err) { }
                    }
                });

                /* Wait up to 0.25 sec for the UI thread to show the ad */
                long startMs = System.currentTimeMillis();

                // Polls every 50 ms for about 250 ms; if the UI thread has not finished by then,
                // showSucceeded still holds the true set above, so the call returns 1.
                while (showInProgress && System.currentTimeMillis() - startMs <= 250) {
                    try { Thread.sleep(50); } catch (Exception err) { }
                }

                if (showSucceeded) {
                    mX.AnalyticsEvent("BrightRoll", "Show");
                } else {
                    mX.AnalyticsEvent("BrightRoll", "ShowFail");
                }

                return showSucceeded ? 1 : 0;
            }
        } catch (Exception err) { }

        return 0;
    }

    @Override
    public void b(com.brightroll.androidsdk.a failedAd) {

        fetched = false;

        if (!sdkBusy) {
            // The backoff delay is raised to at least 60 s when mX.isAdFree() and to at least 300
            // s on API 18 or later; e.g. 20000 ms on API 21 becomes 300000 ms.
            int waitTime = backoffRetry();

            if (mX.isAdFree() && waitTime < 60000) {
                waitTime = 60000;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && waitTime < 300000) {
                waitTime = 300000;
            }

            scheduleRetry(waitTime);

            if (failedAd.f()) {
                mX.init();
            }
        } else {
            pendingRetry = true;
        }

        ++failedFetches;
    }

    @Override
    public void m_() {
        mX.AnalyticsEvent("BrightRoll", "Impression");
    }

    @Override
    public void c(com.brightroll.androidsdk.a dismissedAd) {

        fetched = false;
        ad = null;

        // A dismiss in mode 4 records result 1 and refetches after 100 ms; any other mode records
        // result 0 and waits 60 s.
        if (mode == 4) {
            mX.AnalyticsEvent("BrightRoll", "Dismissed", "I");
            mX.recordEvent(mode, 1);
            scheduleRetry(100);
        } else {
            mX.AnalyticsEvent("BrightRoll", "Dismissed", "V");
            mX.recordEvent(mode, 0);
            scheduleRetry(60000);
        }
    }

    @Override
    public void n_() {
        mX.AnalyticsEvent("BrightRoll", "Progress", "1Q");
        mX.onAdInteraction();
    }

    @Override
    public void d() {
        mX.AnalyticsEvent("BrightRoll", "Progress", "2Q");
        mX.onAdInteraction();
    }

    @Override
    public void o_() {
        mX.AnalyticsEvent("BrightRoll", "Progress", "3Q");
        mX.onAdInteraction();
    }

    @Override
    public void p_() {
        mX.AnalyticsEvent("BrightRoll", "Click");
        mX.onAdInteraction();
    }

    @Override
    public void q_() {
        mX.AnalyticsEvent("BrightRoll", "Complete");
        mX.onAdInteraction();
    }

    /* Schedule a retry */
    @Override
    protected void scheduleRetry(final int delay) {
        // The Handler is created inside the UI runnable, so it binds to the main looper and runs
        // onReady there after delay ms.
        lastActivityTime = SystemClock.elapsedRealtime();
        try
        {
            currentActivity.runOnUiThread(new Runnable() {

                public void run()
                {
                    try {
                        Runnable runnable = new Runnable() {
                            public void run() {
                                onReady();
                            }
                        };
                        new android.os.Handler().postDelayed(runnable, delay);
                    } catch (Exception err) { }
                }
            });
        } catch (Exception err) { }
    }

    @Override
    public int canShowForCurrency() {
        return canShowVideo(false);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    @Override
    protected int getDefaultCpm() { return 2; }

    @Override
    public Activity l_() {
        return currentActivity;
    }
}
