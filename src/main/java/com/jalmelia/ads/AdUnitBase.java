/*
 * Base class for ad units that turns numeric request types into show and availability hooks, which
 * all return 0 or false here unless overridden. It works out a bid value from remote config, falls
 * back to baseValue, and applies a timed penalty after failures. Config keys come from the runtime
 * class name, with optional region-tier and country variants. Retries use a persisted delay that
 * grows by a multiplier, and onReady is posted on the UI thread, or held back while the unit is
 * paused. getCpm, isEnabled and backoffRetry each refresh config lazily before they read their
 * fields.
 */
package com.jalmelia.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Locale;

public class AdUnitBase {
    /**
     * Static, so every unit shares the last activity passed to setActivity; scheduleRetry posts
     * nothing while it is null.
     */
    protected static Activity currentActivity = null;
    protected String name = null;
    protected String label = null;
    protected String title = null;
    protected String key = null;
    protected final boolean loggable = false;
    protected int mode = 1;
    private String prefix = null;
    private String shortName = null;
    protected int baseValue = 0;

    protected int cpm = 0;
    protected int cpmFloor = 0;
    /**
     * Top step for roundUpCpm; refreshConfig replaces it with the "cpmceil" config value when one
     * is set.
     */
    protected int cpmCeil = 200000;
    protected boolean enabled = true;
    protected boolean paused = false;
    protected boolean retryPending = false;
    protected long retryAt = 0;
    /**
     * retryInterval is the starting delay, retryDelay is the delay backoffRetry hands out next,
     * and backoffRate multiplies retryDelay after each hand-out.
     */
    protected int retryInterval = 30000;
    protected int retryDelay = 30000;
    protected double backoffRate = 2;
    /**
     * Ensures the stored "BRI" value is read only once per instance.
     */
    private boolean briLoaded = false;
    protected long lastRequest = 0;
    protected int counter = 0;
    protected int sequence = 0;
    protected int revision = 0;
    protected long lastRefresh = 0;
    protected long lastFailure = 0;
    /**
     * Bit 1 turns on the timed penalty in applyFailurePenalty; bit 2 makes recordFailure shrink
     * baseValue.
     */
    protected int flags = 0;
    /**
     * Read as tenths, so 9 keeps 90%: a baseValue of 2000 becomes 1800 after one failure.
     */
    protected int penaltyPercent = 9;
    /**
     * Set by markPendingReport, passed to mX.recordSkip on the next failure, then cleared.
     */
    private boolean pendingReport = false;

    public int canShowForCurrency() {
        return 0;
    }

    public int getCpm(int mode) {
        refreshConfig();
        // A disabled unit reports -1; otherwise a nonzero config cpm takes precedence over
        // baseValue.
        return (!enabled) ? -1 : ((cpm == 0) ? applyFailurePenalty(baseValue) : applyFailurePenalty(cpm));
    }

    // Halves the value right after a failure, then ramps back to full over five minutes.
    private int applyFailurePenalty(int val) {
        if ((flags & 1) != 0 && lastFailure != 0) {
            long now = SystemClock.elapsedRealtime();
            long window = now - lastFailure;
            if (window < 120000) {
                return val / 2;
            }
            if (window < 300000) {
                // Seconds past the two-minute mark, kept within 0..180. At 210000 ms ref is 90, so
                // a val of 1000 yields 500 + 90000/360 = 750; at 300000 ms it would be 1000.
                long ref = (window - 120000) / 1000;
                if (ref < 0 || ref > 180) {
                    ref = 180;
                }
                return (int) (val / 2 + (val * ref) / 360);
            }
        }
        return val;
    }

    private void loadRetryInterval() {
        if (!briLoaded) {
            int stored = getStoredInt("BRI");
            // A stored delay is adopted only if it is larger, so a grown backoff survives a
            // restart but cannot shrink the default.
            if (stored > retryInterval) {
                retryInterval = stored;
            }
            retryDelay = retryInterval;
            briLoaded = true;
        }
    }

    private String buildPrefix() {
        if (prefix == null) {
            // For a class named com.example.MXFoo this gives "mxfoo", then "foo", and the prefix
            // "foo_"; shortName is filled as a side effect.
            String className = getClass().getName().toLowerCase(Locale.ENGLISH);
            className = className.substring(className.lastIndexOf('.') + 1);
            if (className.startsWith("mx")) {
                className = className.substring(2);
            }
            shortName = className;
            prefix = className + "_";
        }
        return prefix;
    }

    public int requestAd(int reqType, String placement, IMXNotify notifier) {
        int result = 1;
        // Records the request type first; cases 0 and 3 then overwrite it. Unknown types return 0.
        mode = reqType;
        switch (reqType) {
            case 0:
            case 3:
                // Types 0 and 3 try showVideo first in mode 2. If showVideo returns 0 or less, they
                // fall back to showInterstitial in mode 1.
                mode = 2;
                if (showVideo(notifier) <= 0) {
                    mode = 1;
                    result = showInterstitial(placement, notifier);
                }
                break;
            case 1:
                result = showInterstitial(placement, notifier);
                break;
            case 2:
                result = showVideo(notifier);
                break;
            case 4:
                result = showForCurrency(notifier);
                break;
            case 5:
                result = showMoreGames();
                break;
            case 6:
                result = showOffers();
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    public int requestAdFlag(int reqType, String placement, boolean checkOnly) {
        int result;
        switch (reqType) {
            case 0:
            case 2:
            case 3:
                // A positive canShowVideo counts as success (1). Otherwise the result comes from
                // canShowInterstitial.
                result = (canShowVideo(checkOnly) > 0) ? 1 : canShowInterstitial(placement, checkOnly);
                break;
            case 1:
                result = canShowInterstitial(placement, checkOnly);
                break;
            case 4:
                result = canShowForCurrency();
                break;
            case 5:
                result = canShowMoreGames();
                break;
            case 6:
                result = canShowOffers();
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    public int canShowVideo(boolean checkOnly) {
        return 0;
    }

    public int canShowInterstitial(String placement, boolean checkOnly) {
        return 0;
    }

    public int canShowMoreGames() {
        return 0;
    }

    public int canShowOffers() {
        return 0;
    }

    public int showMoreGames() {
        return 0;
    }

    public int showOffers() {
        return 0;
    }

    public boolean hasAd() {
        return false;
    }

    public void onClose() {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (retryPending) {
            // Time left until the deferred retry, raised to at least 1000 ms and capped at 300000
            // ms; an overdue retry runs after 1000 ms.
            long delay = (retryAt > SystemClock.elapsedRealtime()) ? (retryAt - SystemClock.elapsedRealtime()) : 1000;
            if (delay < 1000) {
                delay = 1000;
            }
            scheduleRetry((int) ((delay > 300000) ? 300000 : delay));
            retryPending = false;
        }
    }

    public void setActivity(Activity activity) {
        currentActivity = activity;
    }

    public int fetch(int mode, String key) {
        return 0;
    }

    protected void setBaseValue(int value) {
        baseValue = value;
    }

    protected int getDefaultCpm() {
        return 0;
    }

    protected void onReady() {
    }

    protected boolean isConfigEnabled(String key) {
        // Only a true value overrides, because false is the default at each level: country beats
        // tier, and tier beats base. A more specific false cannot turn off a true base. The tier
        // suffix here is "_" plus the tier, whereas getConfigInt uses "_tier" plus the tier.
        String k = buildPrefix() + key.toLowerCase(Locale.ENGLISH);
        boolean base = RemoteConfig.getBoolean(k, false);
        boolean tiered = RemoteConfig.getBoolean(k + "_" + mX.getRegionTier(), false);
        boolean result = (!tiered) ? base : tiered;
        boolean country = RemoteConfig.getBoolean(k + "_" + mX.getCountryCode(), false);
        return (!country) ? result : country;
    }

    protected String getShortName() {
        if (shortName == null) {
            buildPrefix();
        }
        return shortName;
    }

    protected int parseCpm(String placement) {
        int result = 0;
        if (placement != null) {
            try {
                // "mxi250" yields 250 and "MX1500" yields 1500; null, an empty remainder or
                // non-numeric text give 0.
                String lower = placement.toLowerCase(Locale.ENGLISH);
                if (lower.startsWith("mxi")) {
                    placement = placement.substring(3);
                } else if (lower.startsWith("mx")) {
                    placement = placement.substring(2);
                }
                if (placement.length() > 0) {
                    result = Integer.parseInt(placement);
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    protected String buildAdSpace(int cpm, boolean interstitial) {
        String prefix = "mX";
        if (interstitial) {
            prefix = prefix + "I";
        }
        // A cpm below 1000 adds no number to the prefix, so the branch for values under 1000 inside
        // this block never runs.
        if (cpm >= 1000) {
            // Examples: 3200 as an interstitial gives "mXI3000", 1600 gives "mX1500" and 4700
            // gives "mX4000".
            int bucket;
            if (cpm >= 4000) {
                bucket = (cpm / 1000) * 1000;
            } else if (cpm >= 2500) {
                bucket = (cpm / 500) * 500;
            } else if (cpm >= 1000) {
                bucket = (cpm / 250) * 250;
            } else {
                bucket = (cpm / 100) * 100;
            }
            prefix = prefix + bucket;
        }
        return prefix;
    }

    protected int getConfigInt(String key, int fallback) {
        String base = buildPrefix() + key.toLowerCase(Locale.ENGLISH);
        int val = RemoteConfig.getInt(base, 0);
        int result = RemoteConfig.getInt(base + "_tier" + mX.getRegionTier(), 0);
        // A value of 0 counts as unset at every level, so config cannot force the result to 0; the
        // fallback is used only when base, tier and country are all 0.
        if (result == 0) {
            result = val;
        }
        int country = RemoteConfig.getInt(base + "_" + mX.getCountryCode(), 0);
        if (country != 0) {
            result = country;
        }
        if (result != 0) {
            return result;
        }
        return fallback;
    }

    protected void saveKey(String key, int value) {
        // With shortName "foo" and key "BRI", the stored key becomes "MX_FOO_BRI".
        mX.saveInt(("MX_" + getShortName() + "_" + key).toUpperCase(Locale.ENGLISH), value);
    }

    protected int getStoredInt(String key) {
        return mX.loadInt(("MX_" + getShortName() + "_" + key).toUpperCase(Locale.ENGLISH));
    }

    protected double getConfigDouble(String key) {
        String base = buildPrefix() + key.toLowerCase(Locale.ENGLISH);
        double val = RemoteConfig.getDouble(base, 0.0d);
        // Only a country override is checked here, with no tier level.
        double result = RemoteConfig.getDouble(base + "_" + mX.getCountryCode(), 0.0d);
        return (result == 0.0d) ? val : result;
    }

    protected void refreshConfig() {
        long rev = RemoteConfig.getLastRefreshTime();
        // Reloads only when RemoteConfig reports a newer refresh time, so repeated calls cost one
        // lookup. Zero values leave the fields as they are.
        if (rev > lastRefresh) {
            int val = getConfigInt("cpm", 0);
            if (val != 0) {
                cpm = val;
            }
            int floor = getConfigInt("cpmfloor", 0);
            if (floor != 0) {
                cpmFloor = floor;
            }
            // Can only switch the unit off; nothing in this class sets enabled back to true.
            if (isConfigEnabled("disabled")) {
                enabled = false;
            }
            int interval = getConfigInt("retryinterval", 0);
            if (interval != 0) {
                retryInterval = interval;
            }
            cpmCeil = getConfigInt("cpmceil", cpmCeil);
            double rate = getConfigDouble("backoffrate");
            if (rate != 0.0d) {
                backoffRate = rate;
            }
            lastRefresh = rev;
        }
    }

    public boolean isEnabled() {
        refreshConfig();
        return enabled;
    }

    public void reset() {
    }

    protected void scheduleRetry(final int delayMs) {
        // Retries are dropped entirely when mX.isPhaseEnding() is true.
        if (mX.isPhaseEnding()) {
            return;
        }
        // While paused, only the deadline is kept; resume turns it back into a real schedule.
        if (paused) {
            retryPending = true;
            retryAt = SystemClock.elapsedRealtime() + delayMs;
            return;
        }
        try {
            if (currentActivity != null) {
                // The Handler is built inside runOnUiThread, so it binds to the main looper and
                // onReady runs there after delayMs. Any exception silently cancels the retry.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    AdUnitBase.this.onReady();
                                }
                            };
                            new Handler().postDelayed(task, delayMs);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    protected int getCpmFloor() {
        return cpmFloor;
    }

    protected void setCpmFloor(int val) {
        // Sets the floor only while it is still unset (0), so a config floor loaded earlier wins.
        if (cpmFloor == 0) {
            cpmFloor = val;
        }
    }

    protected int backoffRetry() {
        loadRetryInterval();
        // Returns the current delay and persists it, then grows it for next time. With 30000 ms
        // and a rate of 2, it returns 30000 and stores 30000, and the next call returns 60000.
        // refreshConfig runs first so a config backoffRate applies to this multiplication.
        int result = retryDelay;
        refreshConfig();
        saveKey("BRI", retryDelay);
        retryDelay = (int) (retryDelay * backoffRate);
        // Caps the delay at 86400000 ms, which is one day.
        if (retryDelay > 86400000) {
            retryDelay = 86400000;
        }
        return result;
    }

    protected void resetRetry() {
        loadRetryInterval();
        // Drops both values back to 30000 ms and persists that, but only when they had grown past
        // it.
        if (retryDelay > 30000) {
            retryDelay = 30000;
            retryInterval = 30000;
            saveKey("BRI", retryDelay);
        }
    }

    protected int roundUpCpm(int cpm) {
        int base;
        // Snaps down to a step, then adds one step up. 1700 becomes 1500 and then 1750; 3100
        // becomes 3000 and then 3500; 20000 becomes 22000; anything under 500 becomes 500. Above
        // 24000 the result never exceeds cpmCeil.
        if (cpm >= 4000) {
            base = (cpm / 1000) * 1000;
        } else if (cpm > 2500) {
            base = (cpm / 500) * 500;
        } else if (cpm > 1000) {
            base = (cpm / 250) * 250;
        } else {
            base = (cpm / 100) * 100;
        }
        return (base < 500) ? 500 : ((base < 1000) ? (base + 100) : ((base < 2500) ? (base + 250) : ((base < 4000) ? (base + 500) : ((base < 16000) ? (base + 1000) : ((base < 24000) ? (base + 2000) : ((base + 4000 <= cpmCeil) ? (base + 4000) : cpmCeil))))));
    }

    public int showInterstitial(String placement, IMXNotify notifier) {
        return 0;
    }

    public int showForCurrency(IMXNotify notifier) {
        return 0;
    }

    public int showVideo(IMXNotify notifier) {
        return 0;
    }

    protected void recordFailure(int previousCpm) {
        // Starts the penalty window that applyFailurePenalty measures from.
        lastFailure = SystemClock.elapsedRealtime();
        mX.recordSkip(this, pendingReport, previousCpm);
        if ((flags & 2) != 0) {
            // Integer arithmetic, so a baseValue of 5 with penaltyPercent 9 becomes 4.
            baseValue = (baseValue * penaltyPercent) / 10;
        }
        pendingReport = false;
    }

    protected void markPendingReport() {
        mX.flushPending();
        pendingReport = true;
    }

    protected int stepDownCpm(int cpm) {
        // Steps shrink with the value: 30000 becomes 26000 and 1200 becomes 950; 500 or less
        // returns 0.
        if (cpm >= 28000) {
            return cpm - 4000;
        }
        if (cpm >= 18000) {
            return cpm - 2000;
        }
        if (cpm >= 5000) {
            return cpm - 1000;
        }
        if (cpm > 2500) {
            return cpm - 500;
        }
        if (cpm > 1000) {
            return cpm - 250;
        }
        if (cpm > 500) {
            return cpm - 100;
        }
        return 0;
    }
}
