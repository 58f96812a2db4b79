/*
 * Starts the game activity as the system does and checks what reaches the engine: start-up
 * options, battery level, the licence-check service, release notes, shortcuts, deep links,
 * settings changes, manifest launch flags and multi-window sizes. launch() and engine() are shared
 * with the other test classes. launch follows the launcher's handover intent into iXActivityProxy,
 * and engine() lists the messages logged under the Juggle tag in order. Tests clear ShadowLog to
 * see only what follows.
 */
package com.jalmelia.juggleforfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BatteryManager;
import android.util.DisplayMetrics;
import com.jalmelia.achievements.AppIndexer;
import com.jalmelia.achievements.DolbyVolumeController;
import com.jalmelia.achievements.EngineSettings;
import com.jalmelia.achievements.iXActivity;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {

    /** What reached the engine stand-in, in order. */
    public static List<String> engine() {
        return ShadowLog.getLogsForTag("Juggle").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Starts the app as Android does: the launcher, then the activity it hands over to. */
    public static ActivityController<iXActivityProxy> launch() {
        // setup() takes the launcher through create, start and resume; after that it must be
        // finishing and must name iXActivityProxy as the next activity.
        Activity launcher = Robolectric.buildActivity(juggleforfree.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        assertEquals("com.jalmelia.juggleforfree.iXActivityProxy", next.getComponent().getClassName());
        // The proxy is built from the launcher's own intent so its extras and data reach the game.
        return Robolectric.buildActivity(iXActivityProxy.class, next).setup();
    }

    @Test
    public void launcherStartsTheGameWithItsOptionsBatteryAndLicenceCheck() {
        // The sticky battery broadcast, 37 of 100 and discharging, is in place before launch so
        // the game can read it at start.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        iXActivityProxy game = launch().get();

        assertTrue(game.isResumed());
        assertTrue(iXActivity.m_Activity == game);
        List<String> received = engine();
        // The options the settings send at every start (form factor, HD, scale, native music).
        assertTrue(received.toString(), received.containsAll(List.of("NotifyOption 3 0", "NotifyOption 6 0",
                "NotifyOption 21 0", "NotifyOption 26 0")));
        // Option 30 carries the battery level, here 37 on a scale of 100.
        assertTrue(received.toString(), received.contains("NotifyOption 30 37"));
        Intent service = shadowOf(game).getNextStartedService();
        assertEquals(iXToolsService.class.getName(), service.getComponent().getClassName());
        // The licence check is started as the iXToolsService command nc.
        assertEquals("nc", service.getStringExtra("command"));
        // the queued release notes of this version, and the two launcher shortcuts
        assertEquals("What's New in Version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(2, game.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());
    }

    @Test
    public void deepLinkOpensTheGameAndNamesTheViewToShowOnce() {
        // Built directly without the launcher, so the view intent is the one the proxy starts
        // with.
        Robolectric.buildActivity(iXActivityProxy.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://juggle/view/achievements"))).setup();
        assertTrue(AppIndexer.hasDeepLink());
        // consumeDeepLink answers true only for the linked view and only once; a wrong name leaves
        // the link pending.
        assertFalse(AppIndexer.consumeDeepLink("quests"));
        assertTrue(AppIndexer.consumeDeepLink("achievements"));
        assertFalse(AppIndexer.hasDeepLink());
    }

    @Test
    public void changedOptionsReachTheEngineAgain() {
        iXActivityProxy game = launch().get();
        ShadowLog.clear();

        game.getSharedPreferences("iX", 0).edit().putString("GraphicsDPIScale", "2000").commit();
        // A committed preference change reaches the engine at once as option 17, with no looper
        // idling.
        assertTrue(engine().toString(), engine().contains("NotifyOption 17 2000"));

        // A string-encoded setting that is not a number reads as 0, which is out of range: 1000.
        game.getSharedPreferences("iX", 0).edit().putString("GraphicsDPIScale", "big").commit();
        assertEquals("NotifyOption 17 1000", engine().stream().filter(m -> m.startsWith("NotifyOption 17 "))
                .reduce((a, b) -> b).get());

        game.getSharedPreferences("iX", 0).edit().putBoolean("AudioDolbyUserDisabled", true).commit();
        // The user opt-out alone makes the availability check report false.
        assertFalse(DolbyVolumeController.isDolbyAvailable());

        assertFalse(game.isFinishing());
        game.getSharedPreferences("iX", 0).edit().putString("UserLang", "fr").commit();
        // The language change is handled on the looper: the new code goes to native, then the
        // activity finishes.
        ShadowLooper.idleMainLooper();
        assertTrue(engine().toString(), engine().contains("sendStringToNative fr"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void oneGameActivityKeepsItselfOnRotationAndTakesALinkWhileRunning() throws Exception {
        ActivityController<iXActivityProxy> game = launch();
        ActivityInfo info = game.get().getPackageManager().getActivityInfo(new ComponentName(game.get(), iXActivityProxy.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Declaring these config changes keeps the activity from being recreated on rotation,
        // screen resize or keyboard toggle.
        int kept = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        assertEquals(kept, info.configChanges & kept);

        // A link arriving through newIntent is taken by the running game and not counted as a new
        // start, so the run count must not change.
        long runs = EngineSettings.getStatsCount();
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://juggle/view/quests")));
        assertTrue(AppIndexer.consumeDeepLink("quests"));
        assertEquals(runs, EngineSettings.getStatsCount());
    }

    @Test
    public void batteryLowReachesTheEngineAfterARelaunch() {
        ActivityController<iXActivityProxy> game = launch();
        // Back and a full teardown, then a second launch, so the battery-low receiver is checked
        // on the new instance.
        game.get().onBackPressed();
        game.pause().stop().destroy();
        launch();
        ShadowLog.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        ShadowLooper.idleMainLooper();
        // Battery low reaches the engine as option 30 with 10, and nothing else is sent.
        assertEquals(List.of("NotifyOption 30 10"), engine());
    }

    @Test
    public void multiWindowSizesReachTheEngine() {
        Activity launcher = Robolectric.buildActivity(juggleforfree.class).setup().get();
        ActivityController<iXActivityProxy> game =
                Robolectric.buildActivity(iXActivityProxy.class, shadowOf(launcher).getNextStartedActivity());
        // Multi-window mode is set before setup, so the first layout already reports the window
        // size.
        shadowOf(game.get()).setInMultiWindowMode(true);
        game.setup();
        DisplayMetrics screen = game.get().getResources().getDisplayMetrics();
        Rect window = new SMultiWindowActivity(game.get()).getRectInfo();
        // Options 100001 and 100002 carry the window's width and height, and 100003 and 100004 the
        // screen's.
        assertTrue(engine().toString(), engine().containsAll(List.of("NotifyOption 100001 " + window.width(),
                "NotifyOption 100002 " + window.height(), "NotifyOption 100003 " + screen.widthPixels,
                "NotifyOption 100004 " + screen.heightPixels)));

        ShadowLog.clear();
        shadowOf(game.get()).setInMultiWindowMode(false);
        game.get().getWindow().getDecorView().requestLayout();
        ShadowLooper.idleMainLooper();
        // Leaving multi-window and laying out again sends a zero window width and height and does
        // not repeat the screen size.
        assertEquals(List.of("NotifyOption 100001 0", "NotifyOption 100002 0"), engine());
    }
}
