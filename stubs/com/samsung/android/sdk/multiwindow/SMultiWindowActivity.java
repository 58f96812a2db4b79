// Stand-in for the Samsung multi-window SDK, which cannot be had here: only the members MultiWindowHelper calls. The
// activity always has its own normal window (never multi-window, no zone), so the listener is never called.
package com.samsung.android.sdk.multiwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class SMultiWindowActivity {
    public static final int ZONE_A = 1;
    public static final int ZONE_B = 2;

    private final Activity activity;

    public SMultiWindowActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isMultiWindow() {
        return false;
    }

    // Already a normal window: nothing to change.
    public void normalWindow() {
    }

    // The activity window's rect on screen; before layout, the visible display frame.
    public Rect getRectInfo() {
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            int[] at = new int[2];
            decor.getLocationOnScreen(at);
            rect.set(at[0], at[1], at[0] + decor.getWidth(), at[1] + decor.getHeight());
        } else {
            decor.getWindowVisibleDisplayFrame(rect);
        }
        return rect;
    }

    // 0: in no zone of a split screen.
    public int getZoneInfo() {
        return 0;
    }

    public void setStateChangeListener(StateChangeListener listener) {
    }

    public interface StateChangeListener {
        void onModeChanged(boolean isMultiWindow);

        void onSizeChanged(Rect rect);

        void onZoneChanged(int zoneInfo);
    }
}
