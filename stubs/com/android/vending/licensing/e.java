// Stand-in for the licensing library's callback (obfuscated LVL names kept), which cannot be had here: the three answers
// iXToolsService handles. iXToolsService treats a() and a(e.a) as a refusal, and a(valid, retry) as a refusal only when both are false.
package com.android.vending.licensing;

public interface e {
    void a();

    void a(e.a error);

    void a(boolean valid, boolean retry);

    // Error code of a failed check; the stand-in never reports one.
    final class a {
        private a() {
        }
    }
}
