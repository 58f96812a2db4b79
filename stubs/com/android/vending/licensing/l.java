// Stand-in for the licensing library's policy (obfuscated LVL names kept), which cannot be had here: with a server that
// always refuses there is no answer to cache, so the policy only takes its arguments.
package com.android.vending.licensing;

import android.content.Context;

public class l {
    public l(Context context, a obfuscator) {
    }
}
