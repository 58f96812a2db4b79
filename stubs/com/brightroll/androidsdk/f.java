// Stand-in for the BrightRoll video SDK (obfuscated names kept), which cannot be had here: SDK set-up and an ad's
// targeting options, as mXBrightRoll calls them; with no ad server the options are accepted and not used.
package com.brightroll.androidsdk;

import android.content.Context;

public class f {
    f() {
    }

    public static void a(Context context) {
    }

    public void a(String storeUrl) {
    }

    public void b(String appName) {
    }

    public void b(boolean flag) {
    }

    public void a(boolean flag) {
    }

    public void a(String[] categories) {
    }

    public void g(String value) {
    }
}
