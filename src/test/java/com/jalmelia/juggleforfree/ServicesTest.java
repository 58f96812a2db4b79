/*
 * Follows the app's background pieces from trigger to result: a scheduled promo alarm whose
 * intent, run through iXNService, posts a notification; the reminder left when the player leaves
 * after a free-unlock offer; the licence check in iXToolsService; the promo video activity; and
 * the orientable dialog activity. Intents are taken from the shadow AlarmManager and handed to
 * services built by Robolectric, whose onHandleIntent is called directly on the test thread. Each
 * test launches the game first, and the cross-promo test reuses OnlineAndBoostsTest's helpers in
 * their required order.
 */
package com.jalmelia.juggleforfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;
import com.jalmelia.achievements.OnlineAndBoostsTest;
import com.jalmelia.achievements.iXActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void scheduledPromoNotificationIsPostedWhenTheAlarmFires() {
        GameLaunchTest.launch();
        // An alarm one hour ahead (3600000 ms) tagged ixpromo, with the title and text the
        // notification must show.
        iXActivity.initService(System.currentTimeMillis() + 3600000, "ixpromo", "Gift", "Collect it", "com.example.other");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // RTC is wall-clock time that does not wake the device.
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm's pending intent keeps the intent it would deliver, and that same intent is
        // replayed into the service by hand.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        iXNService service = Robolectric.buildService(iXNService.class, fired).create().get();
        service.onHandleIntent(fired);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("ixpromo", 0);
        assertEquals("Gift", shadowOf(posted).getContentTitle().toString());
        assertEquals("Collect it", shadowOf(posted).getContentText().toString());
    }

    @Test
    public void leavingTheGameAfterTheOfferRemindsOfThePromotedAppsStorePage() throws ReflectiveOperationException {
        ActivityController<?> game = OnlineAndBoostsTest.startOnline();
        OnlineAndBoostsTest.startCrossPromo();
        String promoted = OnlineAndBoostsTest.acceptFreeUnlock();
        // After pause and stop, the next scheduled alarm must be the reminder, with type ixpromo.
        game.pause().stop();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("ixpromo", fired.getType());
        iXNService service = Robolectric.buildService(iXNService.class, fired).create().get();
        service.onHandleIntent(fired);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification("ixpromo", 0);
        // The notification's content intent must point at the same store id that acceptFreeUnlock
        // returned.
        assertEquals(promoted, shadowOf(posted.contentIntent).getSavedIntent().getData().getQueryParameter("id"));
    }

    @Test
    public void licenceCheckIsRefusedAtOnceAndTheLauncherAliasStaysOff() {
        GameLaunchTest.launch();
        // A stored user id is in place before the check runs.
        app.getSharedPreferences("iX", 0).edit().putString("JUID", "5f0c-user").commit();
        Intent check = new Intent(app, iXToolsService.class).putExtra("command", "nc");
        iXToolsService service = Robolectric.buildService(iXToolsService.class, check).create().get();
        long start = System.nanoTime();
        service.onHandleIntent(check);
        // The check must return within 10 seconds, so it does not sit waiting for a wake-up that
        // has already come.
        assertTrue("waited for a wake-up that had come", System.nanoTime() - start < Duration.ofSeconds(10).toNanos());
        ComponentName alias = new ComponentName(app, "com.jalmelia.juggleforfree.iXLauncherAlias");
        // The launcher alias must not be enabled, and the process must have been killed.
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void promoVideoPlaysOnAfterThePlayerReturnsAndThenOffersTheApp() {
        GameLaunchTest.launch();
        Intent play = new Intent(app, iXVideoActivity.class).putExtra("apptitle", "Juggle Soccer")
                .putExtra("pn", "com.jalmelia.jugglefootballfree").putExtra("filename", "promo").putExtra("isfree", true);
        ActivityController<iXVideoActivity> video = Robolectric.buildActivity(iXVideoActivity.class, play).setup();
        ViewGroup content = video.get().findViewById(android.R.id.content);
        // The VideoView is the first child of the first child under the content frame.
        VideoView view = (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Pause then resume is the player leaving and returning, after which the video must be
        // back in the started state.
        video.pause().resume();
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        // Completion is triggered by hand and must offer the promoted app by its title.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals("Download Juggle Soccer?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void orientableActivityShowsItsCommandOrBouncesBackToTheEngine() {
        GameLaunchTest.launch();
        Intent ok = new Intent(app, iXOrientableActivity.class).putExtra("command", "okdialog")
                .putExtra("orient", "landscape").putExtra("title", "Note").putExtra("message", "Saved");
        ActivityController<iXOrientableActivity> first = Robolectric.buildActivity(iXOrientableActivity.class, ok).setup();
        // 200 ms of looper time lets the delayed dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The next launch comes before the first one is destroyed.
        Robolectric.buildActivity(iXOrientableActivity.class, ok.putExtra("message", "Sent")).setup();
        // Destroying the first activity after the second has started must not take away the
        // second's dialog, which shows Sent.
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Without a command extra the activity finishes at once and sends option 65123 with 1 to
        // the engine.
        iXOrientableActivity bounced = Robolectric.buildActivity(iXOrientableActivity.class).create().get();
        assertTrue(bounced.isFinishing());
        assertTrue(GameLaunchTest.engine().contains("NotifyOption 65123 1"));
    }
}
