package com.jalmelia.achievements;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Messages (release notes, the POR<n>.txt texts) queued until the game's UI is up; the activity
 * then shows them one after another with showPending.
 */
public class PendingAction {
    /**
     * The list is guarded by its own lock, so messages may be queued from any thread.
     */
    private static final ArrayList<String[]> pending = new ArrayList<String[]>();

    public static void queueAction(String title, String message) {
        // With no action, the dialog has no "Open" button.
        queueActionWithExtra(title, message, null);
    }

    /** action: the action line of a POR<n>.txt asset; a URI (e.g. a store page) gets an "Open" button. */
    public static void queueActionWithExtra(String title, String message, String action) {
        synchronized (pending) {
            pending.add(new String[] { title, message, action });
        }
    }

    static void showPending(Activity activity) {
        ArrayList<String[]> items;
        synchronized (pending) {
            // The list is copied and cleared under the lock, so messages queued while these
            // dialogs show wait for the next showPending call.
            items = new ArrayList<String[]>(pending);
            pending.clear();
        }
        showFrom(activity, items, 0);
    }

    // Each dialog shows the next one when it is closed, so they appear in the order queued.
    private static void showFrom(final Activity activity, final ArrayList<String[]> items, final int index) {
        if (index >= items.size()) {
            return;
        }
        String[] item = items.get(index);
        final Uri uri = actionUri(item[2]);
        final Runnable next = new Runnable() {
            public void run() {
                showFrom(activity, items, index + 1);
            }
        };
        Runnable open = null;
        if (uri != null) {
            open = new Runnable() {
                public void run() {
                    try {
                        // A URI that no app can open is ignored, and the chain goes on.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                    }
                    next.run();
                }
            };
        }
        // Both buttons run next, so the chain advances either way.
        DialogHelper.showAlertDialog(activity, item[0], item[1], "OK", uri != null ? "Open" : null, next, open);
    }

    private static Uri actionUri(String action) {
        // A URI has a scheme and no spaces, e.g. "market://details?id=..." or "http://...".
        if (action == null || action.trim().length() == 0 || action.trim().contains(" ")) {
            return null;
        }
        Uri uri = Uri.parse(action.trim());
        // A URI needs a scheme and something after it; "http:" alone or a schemeless "store/page"
        // gives null.
        return (uri.getScheme() != null && uri.getSchemeSpecificPart().length() > 0) ? uri : null;
    }
}
