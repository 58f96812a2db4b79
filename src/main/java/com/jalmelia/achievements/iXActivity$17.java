package com.jalmelia.achievements;

final class iXActivity$17 implements Runnable {
    final String value;

    iXActivity$17(String str) {
        this.value = str;
    }

    @Override
    public void run() {
        // Logs the event and forwards the value to the native-side handler with code 2.
        iXActivity.AnalyticsTrack0("IAPVerifyC");
        iXActivity.__iX$__KDRkEeIxABFUQc0IgNConQ__(2, this.value);
    }
}
