/*
 * Static dispatcher that forwards engine calls to an ordered array of GameServiceApi providers:
 * StatsBridge first, then PlayGamesManager. Results flow back to native code through the jniNotify
 * callbacks. Most methods call each provider in turn, stop after the first one that reports ready,
 * and return that call's result. The others skip providers that are not ready and call only the
 * first ready one, returning 0 or "" if there is none. Before Init, providerCount is 0, so every
 * loop does nothing and returns its default.
 */
package com.jalmelia.achievements;

import android.content.Intent;

public class iXOnline {

    private static iXActivity activity = null;
    private static iXOnline instance = null;
    private static boolean initialized = false;
    private static boolean paused = false;
    /**
     * Registration order is priority order, and the array has room for three providers.
     */
    private static GameServiceApi[] providers = null;
    private static int providerCount = 0;
    private static int appId = 0;
    /**
     * Created by the constructor, so the constructor must run before Init for this to be
     * registered as the first provider.
     */
    public static StatsBridge achievements = null;

    public iXOnline() {
        instance = this;
        achievements = new StatsBridge();
    }

    /**
     * Only a ready provider is called, and the first ready one handles the challenge.
     */
    public static int CompleteChallenge(String title, String message, String extra, int board, int score, int type) {
        int result = 0;
        int i = 0;
        while (i < providerCount) {
            if (providers[i].isReady()) {
                result = providers[i].completeChallenge(title, message, extra, board, score, type);
                break;
            }
            i++;
        }
        return result;
    }

    /**
     * Each provider is called until one is ready. For example, if provider 0 is not ready and
     * provider 1 is, both are called and provider 1's result is returned. If neither is ready,
     * both are called and the last result is returned.
     */
    public static int DoItemOperation(String key, int idx) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].getValueByKey(key, idx);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    /**
     * Returns "" when no provider is registered.
     */
    public static String GetAchievement(String key, int idx) {
        String lastResult = "";
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].getAchievement(key, idx);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static int GetAchievementPercent() {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].getAchievementPercent();
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static int GetAchievementValue(String key, int idx) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].getAchievementValue(key, idx);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static int GetBalance() {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].getBalance();
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static String GetChallengeParam(String key) {
        String lastResult = "";
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].getChallengeParam(key);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static int GetRank(int board) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].getRankFor(board);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static int GetScores(int board, int scope, int offset, int count) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].getScores(board, scope, offset, count);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static int GetTopScore(int board) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].getTopScore(board);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    /**
     * Providers that are not ready are never asked for a name.
     */
    public static String GetUserName() {
        int i = 0;
        while (i < providerCount) {
            if (providers[i].isReady()) {
                return providers[i].getUserName();
            }
            i++;
        }
        return "";
    }

    public static int IncAchievement(String key, int increment) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].incAchievement(key, increment);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    /**
     * The providers are registered anew only on the first call and after Terminate.
     */
    public static void Init(int appId) {
        activity = iXActivity.m_Activity;
        // appId is updated on every call, but it is passed to providers only at registration.
        iXOnline.appId = appId;
        if (!initialized) {
            initialized = true;
            providers = new GameServiceApi[3];
            providerCount = 0;
            // If the constructor has not run, instance is null and onlineService is set to null.
            iXActivity.onlineService = instance;
            registerProvider(achievements);
            registerProvider(new PlayGamesManager());
        }
    }

    public static int IsAchievementComplete(String key) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].isAchievementComplete(key);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static int IsAvailable() {
        // Returns 1 only when more than one provider registered successfully.
        return providerCount > 1 ? 1 : 0;
    }

    public static int IsInUse() {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].isInUse();
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    /**
     * Loads only through the first ready provider; returns 0 if none is ready.
     */
    public static int LoadState(int slot) {
        int i = 0;
        while (i < providerCount) {
            if (providers[i].isReady()) {
                return providers[i].loadState(slot);
            }
            i++;
        }
        return 0;
    }

    public static void ResetAchievements() {
        int i = 0;
        while (i < providerCount) {
            providers[i].resetAchievements();
            if (providers[i].isReady()) {
                return;
            }
            i++;
        }
    }

    /**
     * The blob goes only to the first ready provider; returns 0 if none is ready.
     */
    public static int SaveState(int slot, byte[] blob, int mode) {
        int i = 0;
        while (i < providerCount) {
            if (providers[i].isReady()) {
                return providers[i].saveState(slot, blob, mode);
            }
            i++;
        }
        return 0;
    }

    public static int SetAchievement(String key, int value) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].setAchievement(key, value);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    /**
     * Unlike the keyed overload, this one calls every provider regardless of readiness and returns
     * the last provider's result.
     */
    public static int SetAchievementPercent(int percent) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].setAchievementPercent(percent);
            i++;
        }
        return lastResult;
    }

    public static int SetAchievementPercent(String key, int percent) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].reportAchievementPercent(key, percent);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static int SetChallengeParam(String key, String value) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].setChallengeParam(key, value);
            if (providers[i].isReady()) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static int Share(String title, String message, String image, String extra, int board, int score) {
        int result = 0;
        int i = 0;
        while (i < providerCount) {
            if (providers[i].isReady()) {
                result = providers[i].share(title, message, image, extra, board, score);
                break;
            }
            i++;
        }
        return result;
    }

    /**
     * The loop also stops at the first provider that returns nonzero while not ready. For example,
     * if provider 0 is not ready but returns 1, provider 1 is never called.
     */
    public static int Show(int type, int param) {
        int lastResult = 0;
        int i = 0;
        while (i < providerCount) {
            lastResult = providers[i].show(type, param);
            if (providers[i].isReady()) {
                break;
            }
            if (lastResult != 0) {
                break;
            }
            i++;
        }
        return lastResult;
    }

    public static int StartChallenge(String title, String message, String extra, int board, int score) {
        int result = 0;
        int i = 0;
        while (i < providerCount) {
            if (providers[i].isReady()) {
                result = providers[i].startChallenge(title, message, extra, board, score);
                break;
            }
            i++;
        }
        return result;
    }

    /**
     * Scores are posted to each provider up to and including the first ready one.
     */
    public static void SubmitScore(int board, int score) {
        int i = 0;
        while (i < providerCount) {
            providers[i].postScore(board, score);
            if (providers[i].isReady()) {
                return;
            }
            i++;
        }
    }

    /**
     * providerCount and the array are left as they are; the next Init resets the count and
     * registers fresh providers.
     */
    public static void Terminate() {
        if (initialized) {
            initialized = false;
            int i = 0;
            while (i < providerCount) {
                providers[i].terminate();
                i++;
            }
        }
    }

    /**
     * The paused flag keeps a repeated pause from reaching providers twice; resumeAll mirrors it.
     */
    protected static void pauseAll() {
        if (!paused) {
            int i = 0;
            while (i < providerCount) {
                providers[i].pause();
                i++;
            }
            paused = true;
        }
    }

    /**
     * These wrappers pass provider results to native code unchanged.
     */
    static void notifyValue(int key, int value) {
        jniNotifyValue(key, value);
    }

    static void onCloudDataLoaded(int key, byte[] data, int start, int end) {
        jniNotifyState(key, data, start, end);
    }

    static void onScoresLoaded(int code, int[] values, String[] tags, int[] limits) {
        jniNotifyScores(code, values, tags, limits);
    }

    /**
     * A provider whose initialize throws is skipped, so providerCount counts only the ones that
     * registered successfully. The array has 3 slots.
     */
    private static void registerProvider(GameServiceApi service) {
        try {
            service.initialize(appId);
            providers[providerCount] = service;
            providerCount++;
        } catch (Exception e) {
        }
    }

    protected static void resumeAll() {
        if (paused) {
            int i = 0;
            while (i < providerCount) {
                providers[i].resume();
                i++;
            }
            paused = false;
        }
    }

    private static native void jniNotifyScores(int code, int[] values, String[] tags, int[] limits);

    private static native void jniNotifyState(int key, byte[] data, int start, int end);

    private static native void jniNotifyValue(int key, int value);

    /**
     * Every provider receives every activity result and decides for itself whether it applies.
     */
    public static void onActivityResult(int request, int response, Intent data) {
        int i = 0;
        while (i < providerCount) {
            providers[i].dispatchResult(request, response, data);
            i++;
        }
    }
}
