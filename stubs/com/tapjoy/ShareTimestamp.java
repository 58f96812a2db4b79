package com.tapjoy;

// Stand-in for the Tapjoy SDK type the in-tree fragments miss (the SDK cannot be had here): a helper AdSizeManager only creates.
public class ShareTimestamp {
}
