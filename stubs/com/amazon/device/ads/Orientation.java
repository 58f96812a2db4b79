package com.amazon.device.ads;

import java.util.Locale;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): a forced ad orientation; toString gives the lower-case name used in JSON.
enum Orientation {
    PORTRAIT, LANDSCAPE, NONE;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
