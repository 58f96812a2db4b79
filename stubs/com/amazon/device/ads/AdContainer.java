package com.amazon.device.ads;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): the view an ad runs in, a type only.
class AdContainer {
}
