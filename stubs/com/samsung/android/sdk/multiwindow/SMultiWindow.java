// Stand-in for the Samsung multi-window SDK, which cannot be had here: only the members MultiWindowHelper calls; once
// initialized it reports the feature present.
package com.samsung.android.sdk.multiwindow;

import android.content.Context;

public class SMultiWindow {
    private boolean initialized = false;

    public SMultiWindow() {
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean isFeatureEnabled(int type) {
        return initialized;
    }
}
