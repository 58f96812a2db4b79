package com.amazon.device.ads;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): makes a MobileAdsLogger for a tag (the fragments use both method names).
class MobileAdsLoggerFactory {
    MobileAdsLogger createLogger(String tag) {
        return new MobileAdsLogger(tag);
    }

    MobileAdsLogger createMobileAdsLogger(String tag) {
        return createLogger(tag);
    }
}
