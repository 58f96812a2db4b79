// Stand-in for the BrightRoll video SDK (obfuscated names kept), which cannot be had here: the ad listener mXBrightRoll implements.
package com.brightroll.androidsdk;

import android.app.Activity;

public interface b {
    void a(a ad);       // fetched

    void b(a ad);       // failed to fetch

    void c(a ad);       // dismissed

    void m_();          // impression

    void n_();          // first quartile

    void d();           // midpoint

    void o_();          // third quartile

    void p_();          // click

    void q_();          // complete

    Activity l_();      // the activity to show in
}
