package com.zalsalin.dap;

// Stand-in for the Dolby audio SDK (renamed com.zalsalin), a device SDK that cannot be had here: a processing session, with no Dolby hardware behind it; it only logs its calls.
public class DolbyAudioProcessing {
    private static final String TAG = "DolbyAudioProcessing";

    public enum PROFILE { MOVIE, MUSIC, GAME, VOICE }

    public void suspendSession() {
        DLog.d(TAG, "suspendSession");
    }

    public void restartSession() {
        DLog.d(TAG, "restartSession");
    }

    public void release() {
        DLog.d(TAG, "release");
    }
}
