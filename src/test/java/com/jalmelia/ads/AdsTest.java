/*
 * Exercises rewarded video, balance awards and the fair-play check through the static calls the
 * engine makes, and each test launches the game. startAds initialises PlayTyme, idles the looper,
 * moves the clock ten minutes ahead and clears the log. The engine assertions then see only what
 * the test itself causes.
 */
package com.jalmelia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.jalmelia.achievements.iXPlayTyme;
import com.jalmelia.juggleforfree.GameLaunchTest;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static void idle() {
        // Runs the tasks already due on the main looper, so callbacks posted by the call under
        // test have happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<?> startAds() {
        ActivityController<?> game = GameLaunchTest.launch();
        iXPlayTyme.Init();
        idle();
        // past every cooldown of an earlier show
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        ShadowLog.clear();
        return game;
    }

    @Test
    public void rewardedPlayShowsAnAdAndReportsTheAwardToTheEngine() {
        ActivityController<?> game = startAds();
        // A video must be ready straight after startAds for Show to return 1.
        assertTrue(mX.isVideoReady());
        assertEquals(1, iXPlayTyme.Show());
        // the ad's full-screen activity covers the game until it is closed
        game.pause().resume();
        idle();
        assertTrue(GameLaunchTest.engine().toString(), GameLaunchTest.engine().stream()
                .anyMatch(m -> m.startsWith("iXPlayTyme.jniNotifyValue 1 ")));
        // The ad side sends its own message as well, with 1, 1 and 0.
        assertTrue(GameLaunchTest.engine().toString(), GameLaunchTest.engine().contains("mX.jniNotifyValue 1 1 0"));

        // Within the video gap nothing is shown, and the engine still hears of one unit.
        ShadowLog.clear();
        assertEquals(0, iXPlayTyme.Show());
        assertEquals("[iXPlayTyme.jniNotifyValue 1 1]", GameLaunchTest.engine().toString());
    }

    @Test
    public void balanceAwardCompletesAndTheEngineHearsTheNewBalance() {
        startAds();
        int before = mX.getBalance();
        AtomicBoolean done = new AtomicBoolean();
        // AwardBalance returns 1 when the award starts, and the callback has run once the looper
        // is idled.
        assertEquals(1, mX.AwardBalance(250, () -> done.set(true)));
        idle();
        assertTrue(done.get());
        assertEquals(before + 250, mX.getBalance());
        // The engine hears the new total, for example 0 + 250 = 250 on a fresh balance.
        assertTrue(GameLaunchTest.engine().contains("mX.jniNotifyValue 2 0 " + (before + 250)));
        // Spending more than the balance is refused with 0 and changes nothing. Spending the 250
        // just awarded succeeds and restores the starting balance.
        assertEquals(0, mX.SpendBalance(before + 1000));
        assertEquals(1, mX.SpendBalance(250));
        assertEquals(before, mX.getBalance());
    }

    @Test
    public void noInstallAgePassesThePurchaseCheck() {
        Context app = RuntimeEnvironment.getApplication();
        // The first-install time is backdated 60 days and no network is active before launch, and
        // with that state IsPlayingFair must report false.
        app.getSharedPreferences("iX", 0).edit()
                .putLong("FirstInstall", System.currentTimeMillis() - Duration.ofDays(60).toMillis()).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameLaunchTest.launch();
        assertFalse(mX.IsPlayingFair());
    }
}
