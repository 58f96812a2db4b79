package com.jalmelia.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.jalmelia.juggleforfree.GameLaunchTest;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OnlineAndBoostsTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game as the engine starts its online services (once per process, as Init allows). */
    public static ActivityController<?> startOnline() {
        ActivityController<?> game = GameLaunchTest.launch();
        if (iXOnline.IsAvailable() == 0) {
            iXOnline.Init(1);
        }
        idle();
        assertEquals(1, iXOnline.IsAvailable());
        return game;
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
        BillingManager.setPurchasedForTest("level_pack", false);
    }

    /** The locked "bonus pack", Back, then "FREE Unlock": the promoted app whose store page opens. */
    public static String acceptFreeUnlock() {
        assertEquals(0, iXPlayTyme.PT("Bonus", "Unlock it", "bonus pack", 100000000));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlock Bonus for FREE?", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return Uri.parse(shadowOf(iXActivity.m_Activity).getNextStartedActivity().getDataString()).getQueryParameter("id");
    }

    /** The promoted app turns up installed from the store, signed as this app. */
    static void installFromStore(String packageName) {
        Signature signature = new Signature("0a0b0c");
        PackageManager pm = iXActivity.m_Activity.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(iXActivity.m_Activity.getPackageName()).signatures = new Signature[] {signature};
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {signature};
        shadowOf(pm).installPackage(info);
        pm.setInstallerPackageName(packageName, "com.android.vending");
        iXActivity.m_Activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        idle();
    }

    /** Cross-promotion state is kept per process: a test's new app starts it anew, as a new process would. */
    public static void startCrossPromo() throws ReflectiveOperationException {
        iXPlayTyme.Init();
        BillingManager.addSku("bonus_pack");
        for (String name : new String[] {"instance", "packageManager", "ownPackageInfo", "lastPackage", "apps"}) {
            Field field = CrossPromoManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("apps") ? new ArrayList<>() : null);
        }
        CrossPromoManager.getInstance();
        idle();
    }

    @Test
    public void freeUnlockClaimHoldsForTheOfferedFortyEightHours() throws ReflectiveOperationException {
        startOnline();
        startCrossPromo();

        installAfter(acceptFreeUnlock(), 49);
        assertEquals(0, iXPlayTyme.PT(null, null, "bonus pack", 100000000));

        installAfter(acceptFreeUnlock(), 3);
        assertEquals(1, iXPlayTyme.PT(null, null, "bonus pack", 100000000));
    }

    /**
     * The promoted app turns up installed some hours after FREE Unlock. EngineSettings reads the wall
     * clock, which a test cannot move, so the claim's timed records and the offer's cooldown are moved back.
     */
    static void installAfter(String packageName, int hours) {
        long by = hours * 3600000L;
        int appId = EngineSettings.getTimedInt("cp_ao_bonus_pack");
        for (String record : new String[] {"Vcp_ao_bonus_pack", "Vcp_" + appId + "_uo"}) {
            EngineSettings.storeLong(record, EngineSettings.getTimedLong(record) - by);
        }
        EngineSettings.setLong("T_BOOST_UNLOCK", EngineSettings.getLong("T_BOOST_UNLOCK") - by);
        installFromStore(packageName);
    }

    @Test
    public void upsellMoreInfoOpensTheFullGamesStorePage() {
        startOnline();
        iXPlayTyme.Init();
        assertEquals(0, iXPlayTyme.PT("Locked", "Unlock it", null, 100000000));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.jalmelia.juggle&referrer=utm_source%3Djuggleforfree%26utm_medium%3Dboostupsell%26utm_campaign%3Djuggle",
                shadowOf(iXActivity.m_Activity).getNextStartedActivity().getDataString());
    }
}
