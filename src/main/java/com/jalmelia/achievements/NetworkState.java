/*
 * Answers two device questions through the running activity's system services; any failure, such
 * as no activity being set yet, reads as no network and airplane mode off.
 */
package com.jalmelia.achievements;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Connectivity of the device, read through the running activity.
 */
public class NetworkState {
    public static boolean isConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) iXActivity.m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo is null when no network is active, which counts as not
            // connected.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isAirplaneMode() {
        try {
            // From API 17 the setting is in Settings.Global, before that in Settings.System; a
            // missing value defaults to 0, off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.Global.getInt(iXActivity.m_Activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            }
            return Settings.System.getInt(iXActivity.m_Activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
