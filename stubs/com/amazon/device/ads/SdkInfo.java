package com.amazon.device.ads;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): the SDK version reported in metrics (this stand-in's own).
class SdkInfo {
    private static final String VERSION = "standin-1.0";

    private SdkInfo() {
    }

    static String getSdkVersion() {
        return VERSION;
    }
}
