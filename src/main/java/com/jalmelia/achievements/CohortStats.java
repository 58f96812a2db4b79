package com.jalmelia.achievements;

/**
 * The install's cohort: its random index JRI (0..1023, rolled once by EngineSettings.initSession)
 * and its install date (FirstInstall), read once per session by loadStats. A new install is in its
 * first-day cohort; after 30 days it has passed the cohort window that analytics follow.
 */
public class CohortStats {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final long COHORT_WINDOW_MS = 30 * DAY_MS;

    private static boolean loaded = false;
    private static long installAgeMs = 0;

    /**
     * 0..255, the install's random index in steps of four; 0 while the index is not rolled yet.
     * EngineSettings gives the top quarter (192 and up) a frame cap of at least 40.
     */
    public static int computeAdLevel() {
        int index = EngineSettings.getRandomIndex();
        if (index < 0 || index > 1023) {
            return 0;
        }
        return index >> 2;
    }

    /** Called by EngineSettings.initSession once JRI and FirstInstall are set. */
    public static void loadStats() {
        installAgeMs = EngineSettings.getTimeSinceInstall();
        loaded = true;
    }

    /** True during the install's first day (its first-day cohort). */
    public static boolean isActive() {
        return loaded && installAgeMs < DAY_MS;
    }

    /** True once the install is older than the 30-day cohort window. */
    public static boolean passesCohortCheck() {
        return loaded && installAgeMs >= COHORT_WINDOW_MS;
    }
}
