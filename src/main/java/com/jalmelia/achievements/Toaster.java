package com.jalmelia.achievements;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.LinkedList;

/**
 * Shows toasts on the UI thread. A queued toast waits until the ones queued before it have had
 * their time on screen; an unqueued one replaces whatever toast is showing at once.
 */
public class Toaster {
    /**
     * These fields are touched only on the UI thread, so no locking is used.
     */
    private static final LinkedList<Object[]> queue = new LinkedList<Object[]>();
    private static Toast current = null;
    private static boolean busy = false;
    private static Handler handler = null;

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showOrQueue(final String text, final int duration, final boolean queued) {
        if (text == null || iXActivity.m_Activity == null) {
            // The toast is dropped silently when there is no text or no activity.
            return;
        }
        iXActivity.m_Activity.runOnUiThread(new Runnable() {
            public void run() {
                if (queued) {
                    queue.add(new Object[] { text, duration });
                    if (!busy) {
                        // busy stays true while a timed chain runs, so a new queued toast waits
                        // behind it.
                        showNext();
                    }
                } else {
                    // This cancels whatever toast is showing, even a queued one, without stopping
                    // the queue's timer.
                    if (current != null) {
                        current.cancel();
                    }
                    current = makeToast(text, duration);
                }
            }
        });
    }

    private static void showNext() {
        Object[] next = queue.poll();
        if (next == null) {
            // busy is cleared only when the queue is empty; the next queued call restarts the
            // chain.
            busy = false;
            return;
        }
        busy = true;
        int duration = (Integer) next[1];
        current = makeToast((String) next[0], duration);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The system shows a short toast for 2 s and a long one for 3.5 s.
        handler.postDelayed(new Runnable() {
            public void run() {
                showNext();
            }
        }, duration == Toast.LENGTH_LONG ? 3500 : 2000);
    }

    private static Toast makeToast(String text, int duration) {
        // Any duration other than LENGTH_LONG is shown, and timed, as short.
        Toast toast = Toast.makeText(iXActivity.m_Activity, text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
