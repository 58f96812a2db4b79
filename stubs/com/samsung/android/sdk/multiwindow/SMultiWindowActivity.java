// Stand-in for the Samsung multi-window SDK, which cannot be had here: only the members MultiWindowHelper calls. It
// answers from Android's own multi-window state and the window's frame, and tells the listener of a new mode or size.
package com.samsung.android.sdk.multiwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public class SMultiWindowActivity {
    public static final int ZONE_A = 1;
    public static final int ZONE_B = 2;

    private final Activity activity;

    public SMultiWindowActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    // An app cannot leave Android's multi-window itself: nothing to change.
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

    // 0: in no zone of a split screen; else zone A for the window at the screen's top left, zone B for the other.
    public int getZoneInfo() {
        if (!isMultiWindow()) {
            return 0;
        }
        Rect rect = getRectInfo();
        return rect.left == 0 && rect.top == 0 ? ZONE_A : ZONE_B;
    }

    // A new mode or size comes with a new layout of the window; sizes are told only in multi-window.
    public void setStateChangeListener(final StateChangeListener listener) {
        // onZoneChanged is never called here, even when the window moves between zones; the SDK
        // calls it on such a move.
        activity.getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            private boolean multiWindow = isMultiWindow();
            private Rect rect = getRectInfo();

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                boolean nowMultiWindow = isMultiWindow();
                Rect nowRect = getRectInfo();
                if (nowMultiWindow != multiWindow) {
                    multiWindow = nowMultiWindow;
                    listener.onModeChanged(nowMultiWindow);
                } else if (nowMultiWindow && (nowRect.width() != rect.width() || nowRect.height() != rect.height())) {
                    listener.onSizeChanged(nowRect);
                }
                rect = nowRect;
            }
        });
    }

    public interface StateChangeListener {
        void onModeChanged(boolean isMultiWindow);

        void onSizeChanged(Rect rect);

        void onZoneChanged(int zoneInfo);
    }
}
