package com.jalmelia.achievements;

/**
 * The install's cohort: its random index JRI (0..1023, rolled once by EngineSettings.initSession)
 * and its paid state, which only a purchase gives (no date or install age passes it).
 */
public class CohortStats {
    private static boolean loaded = false;

    /**
     * 0..255, the install's random index in steps of four; 0 while the index is not rolled yet.
     * EngineSettings gives the top quarter (192 and up) a frame cap of at least 40.
     */
    public static int computeAdLevel() {
        int index = EngineSettings.getRandomIndex();
        // Any value outside 0..1023 gives 0.
        if (index < 0 || index > 1023) {
            return 0;
        }
        // Four indexes share one level: 768..771 give 192, and 1023 gives 255.
        return index >> 2;
    }

    /** Called by EngineSettings.initSession once JRI and FirstInstall are set. */
    public static void loadStats() {
        loaded = true;
    }

    /** True when the player has paid (a product is purchased). */
    public static boolean isActive() {
        // This is false until loadStats has run, even with a purchase.
        return loaded && BillingManager.hasPurchase();
    }

    /** The purchase check: true when the player has paid. */
    public static boolean passesCohortCheck() {
        return isActive();
    }
}
