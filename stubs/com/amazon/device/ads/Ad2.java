package com.amazon.device.ads;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): an ad, a type only.
public interface Ad2 {
}
