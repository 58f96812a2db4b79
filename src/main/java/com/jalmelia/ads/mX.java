/*
 * Mediates ads across registered network units, using static state shared by the whole process.
 * Init reads the SIM country into a region tier, calls initNetworks so units can register through
 * addNetwork, and then resets them on the UI thread. Show and CanShow map a numeric mode onto the
 * ShowX and CanShowX methods, which check gap timers, pick a network by cpm through selectIndex or
 * selectNetwork, and call its requestAd. recordEvent, called from network callbacks, moves the gap
 * timers forward, and set lets the host tune the gaps and the interstitial-versus-video ratio.
 * Terminate adds the session's award totals to stored lifetime values and closes every registered
 * network.
 */
package com.jalmelia.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Static ad mediator: every field is shared process-wide, and a network becomes eligible only
 * after addNetwork appends it to networks.
 */
public class mX extends AdManager {
    /**
     * Weight on interstitial cpm when selectNetwork compares it with video cpm from the same
     * network. Key 108 of set changes it within 1 to 10.
     */
    private static int       fillRatio          = 2;
    private static long      lastEventTime      = 0;
    private static long      lastVideoTime      = 0;
    private static long      lastInterstitialTime = 0;
    private static long      lastCurrencyTime   = 0;

    public static int        lastEventType      = 0;

    private static RemoteConfig remoteConfig  = null;

    private static String    countryCode        = "";
    /**
     * 1, 2 or 3 once setRegion has run, and 0 before that.
     */
    private static int       regionTier         = 0;

    private static boolean   testMode           = false;
    private static boolean   initialized        = false;
    private static boolean   terminated         = false;
    /**
     * Holds 24 slots, allocated by Init, and filled from index 0 by addNetwork. Only the first
     * networkCount entries are read.
     */
    private static AdUnitBase[]    networks     = null;
    private static int       networkCount       = 0;
    /**
     * Millisecond defaults that set changes through keys 102, 103 and 104, each within 0 to
     * 600000.
     */
    private static int       timeoutMs         = 15000;
    private static int       videoGapMs        = 150000;
    private static int       interstitialGapMs  = 49000;
    /**
     * Starts at 1. Show and ShowWithNotify drop it to 0, and mode 8 of Show or CanShow raises it
     * to 2. While it is 2, the interstitial gap is not enforced.
     */
    private static int       phase              = 1;
    /**
     * Raw copy of every value passed to set, indexed by key minus 100, so only keys 100 to 115
     * fit.
     */
    private static int[]     params             = new int[16];


    static String getCountryCode() {
        return countryCode;
    }

    // Nothing is held back for a later report: AdManager.recordSkip keeps no pending state either.
    static void flushPending() {
    }

    static int getRegionTier() {
        return regionTier;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isDebug()
    {
        return false;
    }

    public static int getParam(int id) {
        return 0;
    }

    /**
     * A named key whose value is out of range leaves its field unchanged but is still stored in
     * params. For example, set(102, 700000) keeps timeoutMs at its old value.
     */
    public static void set(int key, int value) {
        try {
            if (key == 102 && value >= 0 && value <= 600000) {
                timeoutMs = value;
            } else if (key == 103 && value >= 0 && value <= 600000) {
                interstitialGapMs = value;
            } else if (key == 104 && value >= 0 && value <= 600000) {
                videoGapMs = value;
            } else if (key == 108 && value >= 1 && value <= 10) {
                fillRatio = value;
            }

            // Runs after the named-key checks, so a key outside 100 to 115 throws here after any
            // field update has already happened. The exception is then swallowed by the catch.
            params[key - 100] = value;
        }
        catch (Exception e) { }
    }

    /**
     * Timestamps the event for the one-second guard in ShowVideoOrInterstitial, then restarts the
     * gap timer that matches the ad type.
     */
    static void recordEvent(int type, int moment) {
        lastEventTime = SystemClock.elapsedRealtime();
        lastEventType = type;

        // Types 2 and 3 restart both the video and interstitial gaps. Type 4 restarts only the
        // currency guard, and every other type restarts the interstitial gap.
        if (type == 2 || type == 3) {
            lastVideoTime = SystemClock.elapsedRealtime();
            lastInterstitialTime = SystemClock.elapsedRealtime();
        } else if (type == 4) {
            lastCurrencyTime = SystemClock.elapsedRealtime();
        } else {
            lastInterstitialTime = SystemClock.elapsedRealtime();
        }

        // The first argument 1 marks this as an event report. NotifyBalance sends 2 through the
        // same native call.
        jniNotifyValue(1, type, moment);
    }

    static void init() {
        saveInt("BMF", 0);
    }


    /**
     * State kept between calls. lastIndex is the test-mode rotation position for selectIndex, and
     * bestType and bestValue are the outputs of selectNetwork, which ShowVideoOrInterstitial
     * reads.
     */
    private static int    lastIndex           = -1;
    private static int    bestType            = 1;
    private static int    bestValue           = 0;

    /**
     * Returns the index of the showable network with the highest cpm for mode, or -1 if none can
     * show. In test mode it instead returns the first showable network past lastIndex that did not
     * beat the current best.
     */
    private static int selectIndex(int mode, String label, boolean suppressWarn, boolean prefer) {
        int testPick = 0;
        int bestDefault = 0;
        int index = -1;
        int bestCpm = -1;

        // Test-mode trace with three showable networks of cpm 500, 400 and 300, and lastIndex -1.
        // Network 0 becomes the best, then network 1 becomes the test pick and locks the choice,
        // so 1 is returned. The next call picks 2, and the call after that finds no pick and
        // returns 0.
        for (int i = 0; i < networkCount; i++) {

            try {
                int cpm = networks[i].getCpm(mode);
                int defaultCpm = networks[i].getDefaultCpm();
                // A network replaces the current pick only if it can show and its cpm is
                // strictly higher. With prefer set, a network whose default CPM is 1 also wins
                // ties and lower values unless the current pick already has default 1.
                if (cpm <= bestCpm && (!prefer || defaultCpm != 1 || bestDefault == 1)
                        || networks[i].requestAdFlag(mode, label, suppressWarn) <= 0) {
                    // in test mode, rotate to the next network that can show
                    if (isTestMode() && i > lastIndex && testPick == 0
                            && networks[i].requestAdFlag(mode, label, suppressWarn) > 0) {
                        testPick = 1;
                        bestDefault = defaultCpm;
                        index = i;
                        bestCpm = cpm;
                    }
                } else if (testPick == 0) {
                    bestDefault = defaultCpm;
                    index = i;
                    bestCpm = cpm;
                }
            } catch (Exception e) { }
        }

        // Only interstitial selections advance the rotation. When no test pick is found, it wraps
        // back to the start.
        if (isTestMode() && mode == 1) {
            if (testPick != 0)
                lastIndex = index;
            else {
                lastIndex = -1;
            }
        }

        return index;
    }

    /**
     * Returns 1 as soon as any network reports a positive flag for mode, and 0 otherwise.
     */
    private static int canShowAny(int mode, String label, boolean suppressWarn) {
        for (int i = 0; i < networkCount; i++) {
            if (networks[i] == null)
                continue;

            int hasMode = networks[i].requestAdFlag(mode, label, suppressWarn);
            if (hasMode > 0)
                return 1;
            else if (hasMode < 0) {
                // After the first network answers with a negative flag, later networks are asked
                // with suppressWarn false.
                suppressWarn = false;
            }
        }

        return 0;
    }

    /**
     * Picks the network and ad type (1 interstitial, 2 video) with the best cpm, leaving them
     * in bestType and bestValue. Returns -1 when nothing can show.
     */
    private static int selectNetwork(String label) {
        int type;
        // With bestValue at -1, the first showable network always wins, whatever its type.
        bestType = 2;
        bestValue = -1;
        int bestIndex = -1;

        // A network that throws is skipped, and bestIndex keeps its earlier value.
        for (int i = 0; i < networkCount; i++) {
            int hasInt, hasVid;
            int value = 0;
            int videoValue = 0;

            try {
                hasInt = networks[i].requestAdFlag(1, label, false) > 0 ? 1 : 0;
                hasVid = networks[i].requestAdFlag(2, label, false) > 0 ? 1 : 0;

                if (hasInt != 0) {
                    value = networks[i].getCpm(1);
                }

                if (hasVid != 0) {
                    videoValue = networks[i].getCpm(2);
                }

                if (hasInt == 0 && hasVid == 0) {
                    continue;
                }

                type = 0;
                if (hasVid != 0 && hasInt != 0) {
                    // Interstitial is preferred while fillRatio times its cpm still reaches
                    // the video's. With fillRatio 2, value 300 and videoValue 500, 600 >= 500 so
                    // interstitial wins.
                    if (fillRatio * value >= videoValue) {
                        type = 1;
                    } else {
                        type = 2;
                        value = videoValue;
                    }
                } else if (hasVid != 0) {
                    type = 2;
                    value = videoValue;
                } else if (hasInt != 0) {
                    type = 1;
                }

                networks[i].getDefaultCpm();

                // changing the ad type is weighted by a factor of two
                if (type == bestType && value > bestValue
                        || type == 2 && bestType == 1 && value > bestValue * 2
                        || type == 1 && bestType == 2 && value * 2 >= bestValue) {
                    bestType = type;
                    bestIndex = i;
                    bestValue = value;
                }
            } catch (Exception e) {
            }
        }

        return bestIndex;
    }

    public static void NotifyBalance(int count) {
        jniNotifyValue(2, 0, count);
    }

    private static native void jniNotifyValue(int what, int index, int value);

    /**
     * Picks the first network offering mode 5, posts the request, and returns 1 without waiting
     * for the network's own result.
     */
    private static int showMoreGames() {
        for (int i = 0; i < networkCount; i++) {
            if (networks[i].requestAdFlag(5, null, false) <= 0)
                continue;

            final int f = i;
            // The request runs on the UI thread, and f captures the loop index for the runnable.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        networks[f].requestAd(5, null, null);
                    }
                    catch (Exception e) { }
                }
            });

            trackEvent("mX", "More Games - Show");
            return 1;
        }
        trackEvent("mX", "More Games - Miss");
        return 0;
    }

    public static int ShowOffers() {
        for (int i = 0; i < networkCount; i++) {
            if (networks[i].requestAdFlag(6, null, false) <= 0)
                continue;

            final int f = i;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        networks[f].requestAd(6, null, null);
                    }
                    catch (Exception e) { }
                }
            });

            trackEvent("mX", "Offers - Show");
            return 1;
        }
        trackEvent("mX", "Offers - Miss");
        return 0;
    }

    /**
     * Defaults to tier 3, and the three checks run in order, so a later match overrides an earlier
     * one. For example, US ends at tier 1, FR at tier 2, and AU, which appears in both the first
     * and last lists, ends at tier 3.
     */
    static void setRegion(String cc) {
        String s = cc.toUpperCase(Locale.ENGLISH);
        regionTier = 3;

        if (s.equals("US") || s.equals("UK") || s.equals("GB") || s.equals("AU") || s.equals("NO")
                || s.equals("NZ") || s.equals("DE") || s.equals("CA")) {
            regionTier = 1;
        }

        if (s.equals("AE") || s.equals("AT") || s.equals("BE") || s.equals("CH") || s.equals("DK")
                || s.equals("EE") || s.equals("ES") || s.equals("FI") || s.equals("FR") || s.equals("HK")
                || s.equals("HU") || s.equals("IE") || s.equals("IL") || s.equals("IS") || s.equals("IT")
                || s.equals("IM") || s.equals("JP") || s.equals("KW") || s.equals("NG") || s.equals("NL")
                || s.equals("PL") || s.equals("PR") || s.equals("PT") || s.equals("IT") || s.equals("SE")
                || s.equals("SG") || s.equals("SV") || s.equals("ZA")) {
            regionTier = 2;
        }

        if (s.equals("GR") || s.equals("BR") || s.equals("LI") || s.equals("AU") || s.equals("NO")
                || s.equals("NZ") || s.equals("DE") || s.equals("CA"))
            regionTier = 3;
    }

    /**
     * Returns early once initialized is set. If an exception interrupts setup, initialized stays
     * false and a later call runs setup again.
     */
    public static void Init(Activity a) {
        try {
            if (initialized)
                return;

            activity = a;

            remoteConfig = new RemoteConfig();
            // addNetwork writes into this array, so units registered before Init fail its store,
            // the exception is swallowed, and they are dropped. More than 24 units are dropped the
            // same way.
            networks = new AdUnitBase[24];

            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = manager.getSimCountryIso().toLowerCase(Locale.ENGLISH);
            setRegion(countryCode);

            if (countryCode != null) {
                RemoteConfig.pushEvent("geo", countryCode);
            }

            // Must come after activity is assigned, because addNetwork hands activity to each
            // unit.
            initNetworks();

            // Networks are reset on the UI thread after initNetworks has registered them through
            // addNetwork.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        for (int i = 0; i < networkCount; i++)
                            networks[i].reset();
                    } catch (Exception e) {
                    }
                }
            });

            initialized = true;
        } catch (Exception e) {
        }
    }

    public static void Init() {
        Init(getActivity());
    }

    /**
     * Runs its body only once. The session award counters are added to the lifetime values stored
     * under MX_LTV and MX_LTA and then cleared, so they are not counted twice.
     */
    public static void Terminate() {
        if (terminated)
            return;

        if (awardCount > 0) {
            trackEventFull("mX", "Rev", "" + awardCount, totalAwarded);

            int v = loadInt("MX_LTV");
            int a = loadInt("MX_LTA");

            saveInt("MX_LTV", v + totalAwarded);
            saveInt("MX_LTA", a + awardCount);

            trackStat(totalAwarded, awardCount);
            awardCount = 0;
            totalAwarded = 0;
        }

        for (int i = 0; i < networkCount; i++) {
            networks[i].onClose();

        }

        clearWebCache();
        terminated = true;
    }

    /**
     * Routes a mode to its ShowX method and returns that method's result. Modes 7 and 8 are
     * interstitials with price floors of 2500 and 1500.
     */
    public static int Show(int mode, String page) {
        // Modes 4 to 6 leave phase at 1, and any other mode moves it from 1 to 0.
        if (phase == 1 && (mode < 4 || mode > 6))
            phase = 0;

        // Because this runs before the switch, the interstitial shown for mode 8 already skips its
        // gap check.
        if (mode == 8) {
            phase = 2;
        }

        if (mode != 3) {
            trackEventWithLabel("mX", "Show", mode + "");
        }

        switch (mode) {
            case 0:
            case 2:
            case 3:
                return ShowVideoOrInterstitial(page, null);
            case 1:
                return ShowInterstitial(page, null, 0);
            case 4:
                return ShowForCurrency(page, null);
            case 5:
                return showMoreGames();
            case 6:
                return ShowOffers();
            case 7:
                return ShowInterstitial(page, null, 2500);
            case 8:
                return ShowInterstitial(page, null, 1500);
            default:
                return 0;
        }
    }

    public static int ShowWithNotify(IMXNotify notify) {
        if (phase == 1) {
            phase = 0;
        }

        return ShowVideoOrInterstitial("StartGame", notify);
    }

    /**
     * Returns 1 when a network accepts the request, and 0 when ads are off, a gap is still
     * running, or nothing can show.
     */
    public static int ShowVideoOrInterstitial(String label, IMXNotify notify)
    {
        if (isAdFree())
            return 0;

        // With the default videoGapMs, this refuses for 150 seconds after a type 2 or 3 event. It
        // also refuses for one second after any event.
        if (elapsedMillis(lastVideoTime) < videoGapMs
                || elapsedMillis(lastEventTime) < 1000)
            return 0;

        final int index = selectNetwork(label);

        // bestType, set by selectNetwork, decides whether the network is asked for an interstitial
        // or a video.
        if (index >= 0 && networks[index].requestAd(bestType, label, notify) > 0) {
            trackEventFull("mX", "Show", "VorI", bestValue);
            recordAward(networks[index], "VorI", bestType);

            return 1;
        }
        trackEventWithLabel("mX", "Miss", "VorI");
        return 0;
    }

    /**
     * A network is used only if its cpm reaches priceFloor or its default cpm is 1.
     */
    public static int ShowInterstitial(String label, IMXNotify notify, int priceFloor) {
        if (isAdFree())
            return 0;

        // The gap is measured from the last interstitial or from recordEvent. Phase 2 skips the
        // check.
        if (elapsedMillis(lastInterstitialTime) >= interstitialGapMs || phase == 2) {
            int cpm = 0;
            // A positive floor turns on selectIndex's preference for networks whose default cpm is
            // 1.
            int index = selectIndex(1, label, false, priceFloor > 0);
            if (index >= 0 && ((cpm = networks[index].getCpm(1)) >= priceFloor
                    || networks[index].getDefaultCpm() == 1) && networks[index].requestAd(1, label, notify) > 0) {
                lastInterstitialTime = SystemClock.elapsedRealtime();
                trackEventFull("mX", "Show", "I", networks[index].getCpm(1));
                recordAward(networks[index], "I", 1);

                return 1;
            }

            // cpm holds the chosen network's value whenever index is valid, because getCpm is
            // evaluated first. For example, a 2500 floor against a cpm of 1800 logs a PI miss with
            // 1800.
            if (index >= 0)
                trackEventFull("mX", "Miss", "PI", cpm);
            else
                trackEventWithLabel("mX", "Miss", "I");
        }
        return 0;
    }

    /**
     * The 100 ms guard stops a second call right after a currency show.
     */
    public static int ShowForCurrency(String label, IMXNotify notify) {
        if (elapsedMillis(lastCurrencyTime) < 100)
            return 0;

        final int index = selectIndex(4, label, false, false);

        if (index >= 0 && networks[index].requestAd(4, label, notify) > 0) {
            lastCurrencyTime = SystemClock.elapsedRealtime();
            trackEventFull("mX", "Show", "FC", networks[index].getCpm(4));
            recordAward(networks[index], "FC", 4);

            return 1;
        }

        trackEventWithLabel("mX", "Miss", "FC");
        return 0;
    }

    /**
     * Mirrors Show's mode mapping but only queries, passing checkOnly true. Mode 8 still moves
     * phase to 2 as a side effect.
     */
    public static int CanShow(int mode) {
        switch (mode) {
            case 0:
            case 2:
            case 3:
                return CanShowVideoOrInterstitial("");
            case 1:
                return CanShowInterstitial("", 0);
            case 4:
                return CanShowForCurrency("");
            case 5:
                return CanShowMoreGames();
            case 6:
                for (int i = 0; i < networkCount; i++) {
                    if (networks[i].requestAdFlag(6, null, true) > 0)
                        return 1;
                }
                return 0;
            case 7:
                return CanShowInterstitial("", 2500);
            case 8:
                phase = 2;
                return CanShowInterstitial("", 1500);
            default:
                return 0;
        }
    }

    /**
     * Returns 1 if some network can show, and 2 when none can and IsPlayingFair is false. Mode 3
     * is the flag queried here.
     */
    public static int CanShowVideoOrInterstitial(String label) {
        if (isAdFree())
            return 0;

        if (elapsedMillis(lastVideoTime) < videoGapMs
                || elapsedMillis(lastCurrencyTime) < 100)
            return 0;

        int canShow = canShowAny(3, label, true);

        if (canShow > 0)
            return 1;

        if (!IsPlayingFair()) {
            return 2;
        }
        return 0;
    }

    /**
     * Phase 2 passes the gate even when ads are off. Otherwise ads must be on and the interstitial
     * gap must have elapsed.
     */
    public static int CanShowInterstitial(String label, int priceFloor) {
        if ((!isAdFree() && (elapsedMillis(lastInterstitialTime) >= interstitialGapMs || phase == 2))
                || phase == 2) {
            for (int i = 0; i < networkCount; i++) {
                if (networks[i] == null)
                    continue;

                int canShow = networks[i].requestAdFlag(1, label, true);

                if (canShow == 0)
                    continue;

                // Networks below the floor are skipped unless their default cpm is 1.
                if (networks[i].getCpm(1) < priceFloor
                        && networks[i].getDefaultCpm() != 1)
                    continue;

                // The first network that is not skipped decides the result. A positive flag gives
                // 1, and a negative flag gives 2 or 0 depending on IsPlayingFair.
                if (canShow > 0)
                    return 1;

                if (!IsPlayingFair())
                    return 2;
                return 0;
            }

            if (!IsPlayingFair()) {
                return 2;
            }
        }
        return 0;
    }

    public static int CanShowForCurrency(String label) {
        if (elapsedMillis(lastCurrencyTime) < 100)
            return 0;

        int canShow = canShowAny(4, label, true);

        if (canShow > 0)
            return 1;
        return 0;
    }

    public static int CanShowMoreGames() {
        for (int i = 0; i < networkCount; i++) {
            if (networks[i].requestAdFlag(5, null, true) > 0)
                return 1;
        }
        return 0;
    }

    public static boolean isPhaseDefault() {
        return phase == 0;
    }

    public static boolean isPhaseEnding() {
        return phase == 2;
    }

    public static void HideAll() {
    }

    public static void AnalyticsEvent(String category, String action) {
        AnalyticsEvent(category, action, null, 0);
    }

    public static void AnalyticsEvent(String category, String action, long value) {
        AnalyticsEvent(category, action, null, value);
    }

    public static void AnalyticsEvent(String category, String action, String label) {
        AnalyticsEvent(category, action, label, 0);
    }

    /**
     * Every network's hasAd is called, because |= does not short-circuit. The result is true if
     * any of them reports an ad.
     */
    public static boolean onBackPressed() {
        boolean handled = false;
        for (int i = 0; i < networkCount; i++) {
            handled |= networks[i].hasAd();
        }

        return handled;
    }

    public static boolean onFirstScreen() {
        return false;
    }

    public static void setTestMode() {
        testMode = true;
    }

    /**
     * The second clause holds whenever the first does, so the result equals isPurchased() or
     * isAdReady().
     */
    public static boolean IsPlayingFair() {
        return (isPurchased() || isAdReady()) &&
                (!isVideoReady() || isAdReady() || isPurchased());
    }

    /**
     * Clears lastVideoTime so the video gap is measured from 0, then pauses every network.
     */
    public static void Pause() {
        lastVideoTime = 0;

        for (int i = 0; i < networkCount; i++) {
            networks[i].pause();
        }
    }

    public static void Resume() {
        for (int i = 0; i < networkCount; i++) {
            networks[i].resume();
        }
    }

    /**
     * Stops at the first network whose fetch returns a positive value, so later networks are not
     * asked.
     */
    public static int RequestCache(final int mode, final String label) {
        if (isAdFree())
            return 0;

        for (int i = 0; i < networkCount; i++) {
            int c = networks[i].fetch(mode, label);
            if (c > 0) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Only property 1 is answered. It returns the first positive mode-4 flag value, and 0 for any
     * other n.
     */
    public static int GetProp(int n) {
        if (n == 1) {
            for (int i = 0; i < networkCount; i++) {
                int value = networks[i].requestAdFlag(4, "", false);
                if (value > 0)
                    return value;
            }

        }
        return 0;
    }

    /**
     * Disabled or null units are not stored. Each stored unit receives the current activity before
     * it is added.
     */
    protected static void addNetwork(AdUnitBase unit) {
        try {
            if (unit != null && unit.isEnabled()) {
                unit.setActivity(activity);
                networks[networkCount] = unit;
                networkCount++;
            }
        } catch (Exception e) { }
    }

    /**
     * Stores this object as the shared instance.
     */
    public mX() {
        instance = this;
    }
}
