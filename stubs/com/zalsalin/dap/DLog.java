package com.zalsalin.dap;

import android.util.Log;

// Stand-in for the Dolby audio SDK (renamed com.zalsalin), a device SDK that cannot be had here: debug log through android.util.Log.
class DLog {
    private DLog() {
    }

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
