package com.jalmelia.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.jalmelia.juggleforfree.GameLaunchTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OnlineAndBoostsTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game as the engine starts its online services (once per process, as Init allows). */
    static void startOnline() {
        GameLaunchTest.launch();
        if (iXOnline.IsAvailable() == 0) {
            iXOnline.Init(1);
        }
        idle();
        assertEquals(1, iXOnline.IsAvailable());
    }

    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scoreIsUploadedAfterSignInAndLoadedBackForTheEngine() {
        startOnline();

        iXOnline.SubmitScore(0, 4321);
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Google Play Games", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, iXOnline.IsInUse());

        ShadowLog.clear();
        int request = iXOnline.GetScores(0, 0, 0, 10);
        idle();
        assertTrue(request != 0);
        assertTrue(GameLaunchTest.engine().toString(), GameLaunchTest.engine().stream()
                .anyMatch(m -> m.matches("iXOnline.jniNotifyScores -?\\d+ ranks=1 names=1 scores=1")));
    }

    @Test
    public void lockedFeatureOffersThePurchaseBehindTheConsentCheck() {
        startOnline();
        BillingManager.addSku("level_pack");
        assertEquals(0, iXPlayTyme.PT("Locked", "Unlock it", "level pack", 100000000));
        idle();
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Locked", shadowOf(locked).getTitle().toString());
        assertEquals("Unlock (N/A)", locked.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        locked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("In App Purchase Verification", shadowOf(consent).getTitle().toString());
        ShadowLog.clear();
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(GameLaunchTest.engine().contains("__iX$__KDRkEeIxABFUQc0IgNConQ__ 2 level_pack"));

        // Only the asked-for letter of the word enables "I Agree"; agreeing still buys nothing.
        iXActivity.IAPDoPurchase("level_pack");
        idle();
        consent = ShadowAlertDialog.getLatestAlertDialog();
        EditText letter = findEditText(consent.getWindow().getDecorView());
        String enabling = "";
        for (char c : "AUTHORISN".toCharArray()) {
            letter.setText(String.valueOf(c));
            if (consent.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()) {
                enabling += c;
            }
        }
        assertEquals(1, enabling.length());
        letter.setText(enabling);
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(EngineSettings.getBoolean("IAPIP"));
        assertEquals(0, iXPlayTyme.PT(null, null, "level pack", 100000000));

        BillingManager.setPurchasedForTest("level_pack", true);
        assertEquals(1, iXPlayTyme.PT(null, null, "level pack", 100000000));
    }
}
