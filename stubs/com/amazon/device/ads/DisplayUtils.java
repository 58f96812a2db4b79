package com.amazon.device.ads;

import android.view.Display;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): display helpers.
class DisplayUtils {
    private DisplayUtils() {
    }

    /** One of the Surface.ROTATION_* values. */
    static int getRotation(Display display) {
        return display.getRotation();
    }
}
