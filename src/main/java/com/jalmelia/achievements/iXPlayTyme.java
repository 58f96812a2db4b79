/*
 * Connects mX award display to the engine. Show asks mX to show with this instance as the
 * listener, and each award result becomes a count that collects in pendingValue and is sent to
 * native code under key 1 by flushPending. The instance must exist before Show runs, which Init
 * ensures. Terminate clears it and the initialized flag, so the next Show initializes again.
 */
package com.jalmelia.achievements;

import android.app.ProgressDialog;

import com.jalmelia.ads.IMXNotify;
import com.jalmelia.ads.mX;

public class iXPlayTyme implements IMXNotify {
    private static iXActivity activity = null;
    private static iXPlayTyme instance = null;
    private static int pendingValue = -1;
    private static int sessionCount = 0;
    private static boolean initialized = false;
    private static ProgressDialog progressDialog = null;
    private static long sessionStart = 0;
    private static long lastNotify = 0;
    private static long lastPlayTime = 0;
    private static boolean ready = false;

    public iXPlayTyme() {
        instance = this;
    }

    public static int GetBoost() {
        return PlayGamesManager.refreshBoostScore();
    }

    public static void Init() {
        activity = iXActivity.m_Activity;
        if (!initialized) {
            mX.Init();
            if (instance == null) {
                new iXPlayTyme();
            }
            initialized = true;
        }
    }

    private static native void jniNotifyValue(int key, int value);

    public static int PT(String title, String message, String testSku, int value) {
        return BoostManager.showLockedDialog(title, message, testSku, value);
    }

    public static int PTB(String type, String message, int value) {
        return BoostManager.showBoostDialog(type, message, value);
    }

    public static int Show() {
        if (!initialized) {
            Init();
        }
        // A result of 0 is treated as a failed award, so the engine is still sent a value of 1.
        int result = mX.ShowWithNotify(instance);
        if (result == 0) {
            instance.onAwardResult(false, 1);
        }
        return result;
    }

    public static void Terminate() {
        activity = null;
        instance = null;
        initialized = false;
    }

    private static void flushPending() {
        // A negative pendingValue means nothing is pending. After a positive value is sent, it is
        // reset to 0.
        if (pendingValue <= -1) {
            pendingValue = 0;
        }
        if (pendingValue > 0) {
            jniNotifyValue(1, pendingValue);
            pendingValue = 0;
        }
    }

    @Override
    public void onAwardResult(boolean success, int amount) {
        // Successful amounts from 2 to 5 are kept, and other amounts give 1. For example, amount 3
        // with a stats count of 10 (totalCount 8) while online adds 3. A stats count of 3 or less
        // forces 2, and being offline forces 1.
        long delta = 1;
        if (pendingValue < 0) {
            pendingValue = 0;
        }
        if (!success) {
            // A failed award still sends 1, so each attempt reports at least one unit.
            pendingValue++;
            flushPending();
            return;
        }
        if (amount <= 1 || amount > 5) {
            delta = 1;
        } else {
            delta = amount;
        }
        long totalCount = ((long) EngineSettings.getStatsCount()) - 2;
        if (totalCount < 1) {
            totalCount = 1;
        }
        if (totalCount == 1) {
            delta = 2;
        }
        // without a usable network connection only a single unit is awarded
        if (NetworkState.isAirplaneMode() || !NetworkState.isConnected()) {
            delta = 1;
        }
        if (delta < 1 || delta > 10) {
            delta = 1;
        }
        // The delta is added to whatever is pending, and flushPending then sends the total and
        // clears it.
        pendingValue = (int) (pendingValue + delta);
        lastPlayTime = System.currentTimeMillis();
        flushPending();
    }
}
