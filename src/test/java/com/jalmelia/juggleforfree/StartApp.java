package com.jalmelia.juggleforfree;

import android.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): runs the app under Robolectric as Android does, from the launcher to the
 * resumed game activity, then prints what the engine stand-in received and any dialog shown.
 * Not part of the test suite; run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Runs the start-up up to the resumed game activity before anything is printed.
        iXActivityProxy game = GameLaunchTest.launch().get();
        // Runs the tasks still queued on the main looper, so logs and dialogs posted during
        // start-up exist before they are read below.
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + game.getLocalClassName() + (game.isResumed() ? ", resumed" : ""));
        // Only entries under the "Juggle" tag are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Juggle")) {
            System.out.println("engine <- " + item.msg);
        }
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only alert dialogs have a title and message to print, so other shown dialogs are
            // skipped.
            if (dialog instanceof AlertDialog) {
                ShadowAlertDialog shown = Shadows.shadowOf((AlertDialog) dialog);
                System.out.println("dialog: " + shown.getTitle() + "\n" + shown.getMessage());
            }
        }
    }
}
