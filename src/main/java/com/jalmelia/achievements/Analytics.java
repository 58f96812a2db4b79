package com.jalmelia.achievements;

import android.util.Log;

/**
 * Writes analytics events to the log (tag "Analytics"). Nothing is written while
 * EngineSettings blocks analytics; the per-session revenue events, which carry the session id,
 * count as advanced analytics and also stop when only those are blocked.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    /**
     * Nulls print as "null" through string concatenation. The plain events stop only on the full
     * analytics block.
     */
    public static void trackEvent(String category, String action) {
        if (!EngineSettings.isAnalyticsBlocked()) {
            Log.i(TAG, "event: " + category + ", " + action);
        }
    }

    public static void trackEventWithLabel(String category, String action, String label) {
        if (!EngineSettings.isAnalyticsBlocked()) {
            Log.i(TAG, "event: " + category + ", " + action + ", " + label);
        }
    }

    public static void trackEventFull(String category, String action, String label, long value) {
        if (!EngineSettings.isAnalyticsBlocked()) {
            Log.i(TAG, "event: " + category + ", " + action + ", " + label + ", " + value);
        }
    }

    /**
     * This carries the session id, so like trackRevenue it checks the advanced block and stops
     * whenever that block is set.
     */
    public static void trackEventWithValue(String sessionUuid, String unit, String label, int value) {
        if (!EngineSettings.isAdvancedAnalyticsBlocked()) {
            Log.i(TAG, "award: session " + sessionUuid + ", " + unit + ", " + label + ", " + value);
        }
    }

    public static void trackRevenue(String sessionUuid, int total, int count) {
        if (!EngineSettings.isAdvancedAnalyticsBlocked()) {
            Log.i(TAG, "revenue: session " + sessionUuid + ", total " + total + ", count " + count);
        }
    }
}
