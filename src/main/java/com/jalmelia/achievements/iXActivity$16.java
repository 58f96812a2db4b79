package com.jalmelia.achievements;

final class iXActivity$16 implements Runnable {
    final String value;

    iXActivity$16(String str) {
        this.value = str;
    }

    @Override
    public void run() {
        // Runs after a purchase is verified: logs it, sets the IAPIP flag, then passes the value
        // on to the purchase manager.
        iXActivity.AnalyticsTrack0("IAPVerifyOK");
        EngineSettings.setBoolean("IAPIP", true);
        iXActivity.iapManager.onPurchaseVerified(this.value);
    }
}
