// Stand-in for the licensing library's checker (obfuscated LVL names kept), which cannot be had here: there is no licence
// server, and the check always refuses.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, l policy, String base64PublicKey) {
    }

    public void checkAccess(e callback) {
        // "Not licensed" is a(false, false): not valid and no retry, which iXToolsService records as a denial
        // (licenseChecked = true, launcher alias left off). Answered at once, on the caller's thread.
        callback.a(false, false);
    }
}
