/*
 * Drives the game's online and unlock features through the static calls the engine makes: sign-in
 * and score upload, restarting services, achievement progress, quests, saved-game conflicts,
 * purchase consent and a free unlock through a promoted app. Dialogs are fetched with
 * ShadowAlertDialog and clicked, and the main looper is idled after each step so posted work runs
 * before the next assertion. What the engine was sent is read from GameLaunchTest.engine(). The
 * helpers keep an order (startOnline, then signIn or startCrossPromo, then the feature calls) and
 * are also called from ServicesTest.
 */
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
import android.widget.Button;
import android.widget.EditText;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.b;
import com.jalmelia.juggleforfree.GameLaunchTest;
import com.jalmelia.juggleforfree.R;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineAndBoostsTest {
    /**
     * Runs the tasks already due on the main looper without moving its clock; dialogs and
     * callbacks posted by the calls under test exist only after this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game as the engine starts its online services (once per process, as Init allows). */
    public static ActivityController<?> startOnline() {
        ActivityController<?> game = GameLaunchTest.launch();
        // Init runs only while IsAvailable reports 0, so starting again within the same process
        // does not call it a second time.
        if (iXOnline.IsAvailable() == 0) {
            iXOnline.Init(1);
        }
        idle();
        assertEquals(1, iXOnline.IsAvailable());
        return game;
    }

    /**
     * Moves the main looper's clock forward by the given seconds and runs the delayed tasks that
     * fall due, which the achievement and quest loops need between increments.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Depth-first search for the first EditText in a view tree; gives null when there is none,
     * including for a leaf view that is not an EditText.
     */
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

    /** Signs in through the prompt a score upload brings up, after signing out should a test before have signed in. */
    static void signIn() {
        startOnline();
        // A sign-in left over from an earlier test would skip the prompt, so it is undone first to
        // make the prompt appear.
        if (iXOnline.IsInUse() == 1) {
            signOut();
        }
        // Submitting a score while signed out brings up the sign-in prompt checked below.
        iXOnline.SubmitScore(0, 4321);
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Google Play Games", shadowOf(prompt).getTitle().toString());
        // The positive button accepts the sign-in, after which IsInUse must report 1.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, iXOnline.IsInUse());
    }

    /** Signs out through the games menu. */
    static void signOut() {
        // Show(0, 0) opens the games menu, whose negative button is Sign Out.
        iXOnline.Show(0, 0);
        idle();
        Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Sign Out", button.getText().toString());
        button.performClick();
        idle();
    }

    @Test
    public void scoreIsUploadedAfterSignInAndLoadedBackForTheEngine() {
        signIn();
        assertEquals("Player", iXOnline.GetUserName());

        ShadowLog.clear();
        // A nonzero return identifies the request. The regex accepts any id, negative included,
        // with one rank, one name and one score.
        int request = iXOnline.GetScores(0, 0, 0, 10);
        idle();
        assertTrue(request != 0);
        assertTrue(GameLaunchTest.engine().toString(), GameLaunchTest.engine().stream()
                .anyMatch(m -> m.matches("iXOnline.jniNotifyScores -?\\d+ ranks=1 names=1 scores=1")));

        signOut();
        // After sign-out the user name reads as an empty string.
        assertEquals("", iXOnline.GetUserName());
    }

    @Test
    public void onlineServicesStartAgainAfterTheEngineTerminatesThem() {
        signIn();
        // A second Init while services run leaves the signed-in user in place.
        iXOnline.Init(1);
        assertEquals("Player", iXOnline.GetUserName());

        // Terminate then Init must bring the services back to available, and a fresh sign-in must
        // work again.
        iXOnline.Terminate();
        idle();
        iXOnline.Init(1);
        idle();
        assertEquals(1, iXOnline.IsAvailable());
        signIn();
        assertEquals("Player", iXOnline.GetUserName());
    }

    @Test
    public void countedAchievementStepsThroughItsTierAndUnlocksItAtItsTarget() {
        signIn();
        // The overall percent is read first so the check below works on the difference, whatever
        // earlier tests left.
        int percent = iXOnline.GetAchievementPercent();
        // An unknown achievement name must leave the percent unchanged.
        iXOnline.SetAchievementPercent("NoSuchAchievement", 100);
        for (int share = 1; share <= 5; share++) {
            assertEquals(0, iXOnline.IsAchievementComplete("5Shares"));
            iXOnline.IncAchievement("Shares", 1);
            // One second between increments lets delayed achievement updates run before the next
            // check.
            idleFor(1);
        }
        assertEquals(1, iXOnline.IsAchievementComplete("5Shares"));
        assertEquals(0, iXOnline.IsAchievementComplete("10Shares"));
        // Shares and 5Shares unlocked and 10Shares at 5 of 10 add (500 + 500 + 250) / 10; the unknown key adds nothing.
        assertEquals(percent + 125, iXOnline.GetAchievementPercent());
    }

    @Test
    public void enoughPlaysCompleteAQuestAndRaiseTheQuestBoost() {
        signIn();
        // The boost's value is read before the plays so the rise after the fifth play can be
        // checked.
        QuestBoost boost = new QuestBoost("Quests", R.drawable.icon);
        int before = boost.getValue();
        for (int play = 1; play <= 5; play++) {
            iXOnline.IncAchievement("Plays", 1);
            idleFor(1);
        }
        // String.valueOf turns a missing toast into "null", so the assertion message still prints.
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(toast, toast.startsWith("Well done! Quest Completed - Warm Up"));
        assertTrue(boost.getValue() > before);
    }

    @Test
    public void saveConflictWithAnotherDeviceLetsThePlayerPickTheCopyToKeep() {
        signIn();
        iXOnline.SaveState(1, new byte[] { 1, 2, 3 }, 3);
        idle();
        // Another device commits slot 1 (its own header: another user, device "Tablet", 5 bytes of state).
        ByteBuffer theirs = ByteBuffer.allocate(64 + 5).putShort((short) 64).putShort((short) 1).putInt(0)
                .putLong(System.currentTimeMillis()).putLong(1).putLong(2).put(Arrays.copyOf("Tablet".getBytes(), 32));
        // A second client on the same application writes slot 1 under key sk1, as the other
        // device.
        GoogleApiClient tablet = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        b.s.a(tablet, "sk1", true).a(open -> {
            // The buffer holds a 64-byte header (2 + 2 + 4 + 8 + 8 + 8 + 32 bytes, the last the
            // zero-padded device name) and then 5 zero bytes of state, 69 bytes in all,
            // gzip-compressed before it is written.
            open.c().c().a(AppUtils.gzipCompress(theirs.array()));
            b.s.a(tablet, open.c(), new com.google.android.gms.games.snapshot.d.a().a());
        });
        idle();

        // Saving slot 1 again now meets the other device's commit, which brings up the collision
        // dialog.
        iXOnline.SaveState(1, new byte[] { 4, 5, 6 }, 3);
        idle();
        AlertDialog collision = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved Games Data Collision", shadowOf(collision).getTitle().toString());
        // The player keeps this device's copy: its 64-byte header and 3 bytes, saved by this user.
        collision.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowLog.clear();
        // The load must report 64 + 3 = 67 bytes, header size 64 and slot 1.
        iXOnline.LoadState(1);
        idle();
        assertTrue(GameLaunchTest.engine().toString(),
                GameLaunchTest.engine().contains("iXOnline.jniNotifyState 1 bytes=67 64 1"));
    }

    @Test
    public void lockedFeatureOffersThePurchaseBehindTheConsentCheck() {
        startOnline();
        // The SKU is registered before PT is asked about the level pack.
        BillingManager.addSku("level_pack");
        // PT returns 0 while the feature is locked and queues the locked dialog, whose unlock
        // button shows N/A for the price.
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
        // Declining the consent check sends the engine a message carrying 2 and the SKU.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(GameLaunchTest.engine().contains("__iX$__KDRkEeIxABFUQc0IgNConQ__ 2 level_pack"));

        // Only the asked-for letter of the word enables "I Agree"; agreeing still buys nothing.
        iXActivity.IAPDoPurchase("level_pack");
        idle();
        consent = ShadowAlertDialog.getLatestAlertDialog();
        EditText letter = findEditText(consent.getWindow().getDecorView());
        String enabling = "";
        // Each letter is tried alone, keeping those that leave the positive button enabled; the
        // assertion below needs exactly one.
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
        // The consent is remembered in the IAPIP setting.
        assertTrue(EngineSettings.getBoolean("IAPIP"));
        assertEquals(0, iXPlayTyme.PT(null, null, "level pack", 100000000));

        // Marking the SKU purchased makes PT return 1. It is unmarked afterwards so later tests in
        // the process start without it.
        BillingManager.setPurchasedForTest("level_pack", true);
        assertEquals(1, iXPlayTyme.PT(null, null, "level pack", 100000000));
        BillingManager.setPurchasedForTest("level_pack", false);
    }

    /** The locked "bonus pack", Back, then "FREE Unlock": the promoted app whose store page opens. */
    public static String acceptFreeUnlock() {
        assertEquals(0, iXPlayTyme.PT("Bonus", "Unlock it", "bonus pack", 100000000));
        idle();
        // The positive button of the locked dialog is Back, which leads to the free-unlock offer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlock Bonus for FREE?", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the offer starts an activity whose data URI names the promoted app in its id
        // parameter; that package name is returned for the install step.
        return Uri.parse(shadowOf(iXActivity.m_Activity).getNextStartedActivity().getDataString()).getQueryParameter("id");
    }

    /** The promoted app turns up installed from the store, signed as this app. */
    static void installFromStore(String packageName) {
        // This app's own package info gets the same signature as the promoted app's, so the two
        // match.
        Signature signature = new Signature("0a0b0c");
        PackageManager pm = iXActivity.m_Activity.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(iXActivity.m_Activity.getPackageName()).signatures = new Signature[] {signature};
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {signature};
        shadowOf(pm).installPackage(info);
        // The installer is set to the store package before the PACKAGE_ADDED broadcast reaches the
        // running game.
        pm.setInstallerPackageName(packageName, "com.android.vending");
        iXActivity.m_Activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        idle();
    }

    /** Cross-promotion state is kept per process: a test's new app starts it anew, as a new process would. */
    public static void startCrossPromo() throws ReflectiveOperationException {
        iXPlayTyme.Init();
        BillingManager.addSku("bonus_pack");
        // Each named static field of CrossPromoManager is reset by reflection, apps to an empty
        // list and the rest to null, before getInstance runs again.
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

        // Installing 49 hours after the offer is past the 48-hour window, so the pack stays locked
        // (0). A fresh claim installed after 3 hours unlocks it (1).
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
        // Hours become milliseconds, for example 49 * 3600000 = 176400000.
        long by = hours * 3600000L;
        int appId = EngineSettings.getTimedInt("cp_ao_bonus_pack");
        // Both the claim's record and the per-app record keyed by the stored app id are shifted
        // back by the same amount.
        for (String record : new String[] {"Vcp_ao_bonus_pack", "Vcp_" + appId + "_uo"}) {
            EngineSettings.storeLong(record, EngineSettings.getTimedLong(record) - by);
        }
        // The offer's cooldown is moved back too, so acceptFreeUnlock can bring up the offer again
        // right after.
        EngineSettings.setLong("T_BOOST_UNLOCK", EngineSettings.getLong("T_BOOST_UNLOCK") - by);
        installFromStore(packageName);
    }

    @Test
    public void upsellMoreInfoOpensTheFullGamesStorePage() {
        startOnline();
        iXPlayTyme.Init();
        // With no pack name, the locked dialog's positive button leads to an upsell whose positive
        // button opens the full game's store page.
        assertEquals(0, iXPlayTyme.PT("Locked", "Unlock it", null, 100000000));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The encoded referrer reads
        // utm_source=juggleforfree&utm_medium=boostupsell&utm_campaign=juggle.
        assertEquals("market://details?id=com.jalmelia.juggle&referrer=utm_source%3Djuggleforfree%26utm_medium%3Dboostupsell%26utm_campaign%3Djuggle",
                shadowOf(iXActivity.m_Activity).getNextStartedActivity().getDataString());
    }
}
