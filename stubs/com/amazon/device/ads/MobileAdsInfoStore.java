package com.amazon.device.ads;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): the process-wide registration info (ad id) and settings (app key).
class MobileAdsInfoStore {
    private static final MobileAdsInfoStore instance = new MobileAdsInfoStore();

    private final RegistrationInfo registrationInfo = new RegistrationInfo();
    private final Settings settings = new Settings();

    static MobileAdsInfoStore getInstance() {
        return instance;
    }

    RegistrationInfo getRegistrationInfo() {
        return registrationInfo;
    }

    Settings getSettings() {
        return settings;
    }

    static class RegistrationInfo {
        private String adId;
        private String advertisingIdentifier;

        synchronized void putAdId(String adId, String advertisingIdentifier) {
            this.adId = adId;
            this.advertisingIdentifier = advertisingIdentifier;
        }
    }

    static class Settings {
        private volatile String appKey;

        String getAppKey() {
            return appKey;
        }

        void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }
}
