/*
 * Posts local notifications at times set through AlarmManager. scheduleNotification packs a
 * category, title, message, promo target and scheduled timestamp into an Intent that the alarm
 * delivers back to this IntentService. For the "ixpromo" category, onHandleIntent posts a
 * store-link notification. For any other category, it posts a notification opening
 * iXActivityProxy, but only if the device has not rebooted well after the scheduled time, and it
 * records the outcome in the "iX" preferences. While inhibited is false, each handled Intent is
 * acted on, and the process is killed one second after the service is destroyed.
 */
package com.jalmelia.juggleforfree;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class iXNService extends IntentService
{
	public static boolean inhibited = false;
	
	public iXNService()
	{
		super("iXNService");
	}

	/**
	 * The category also becomes the Intent's MIME type, so alarms for different categories get
	 * separate PendingIntents. A second call with the same category replaces the earlier alarm and
	 * its extras (request code 0, FLAG_UPDATE_CURRENT). RTC fires on wall-clock time without
	 * waking a sleeping device.
	 */
	public static void scheduleNotification(final Context context, final long alarmTime, final String cat, final String t, final String m, final String xp, final long timeout)
	{
		final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		Intent alarmIntent = new Intent(context, iXNService.class);
		alarmIntent.setType(cat);

		Bundle extras = new Bundle();

		if (cat != null)
			extras.putString("c", cat);

		if (t != null)
			extras.putString("t", t);

		if (m != null)
			extras.putString("m", m);

		if (xp != null)
			extras.putString("x", xp);

		// onHandleIntent treats this value as wall-clock milliseconds and compares it with the
		// boot time.
		extras.putLong("to", timeout);

		alarmIntent.putExtras(extras);
		PendingIntent alarmPendingIntent = PendingIntent.getService(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.set(AlarmManager.RTC, alarmTime, alarmPendingIntent);
	}

	private void showXPromoNotification(String cat, String pn, String t, String m)
	{
		Log.i("iX", "handle xpromo target=" + pn);

		// Example: a target of a.b.game gives the campaign "game". utm_source is taken the same
		// way, from the last segment of this app's own package name.
		String campaign = pn.substring(pn.lastIndexOf(".") + 1);

		String url;

		url = "market://details?id=" + pn + "&referrer=utm_source%3D" + this.getPackageName().substring(this.getPackageName().lastIndexOf(".") + 1)
				+ "%26utm_medium%3Dixpromo%26utm_campaign%3D" + campaign;

		String term = null;
		String content = null;

		if (term != null)
		{
			url += "%26utm_term%3D" + term;
		}

		if (content != null)
		{
			url += "%26utm_content%3D" + content;
		}

		Log.i("iX", "url is " + url);

		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		String tickerText = t + " - " + m;
		long when = System.currentTimeMillis();

		PendingIntent updatePendingIntent = PendingIntent.getActivity(this, 0, marketIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Tagging with the category and id 0 means a later notification of the same category
		// replaces this one.
		notificationManager.notify(cat,
				0,
				new NotificationCompat.Builder(this)
						.setContentIntent(updatePendingIntent)
						.setSmallIcon(R.drawable.nicon)
						.setTicker(tickerText)
						.setWhen(when)
						.setAutoCancel(true)
						.setContentTitle(t)
						.setContentText(m)
						.getNotification());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (inhibited != true)
		{
			Runnable processKiller = new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					catch (Exception ex)
					{
					}
				}
			};

			// onDestroy runs on the main thread, so this Handler posts the kill there, one second
			// after the service has finished.
			new Handler().postDelayed(processKiller, 1000);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (inhibited != true)
		{
			Bundle extras = intent.getExtras();

			String cat = extras.getString("c");
			String xp = extras.getString("x");
			String t = extras.getString("t");
			String m = extras.getString("m");

			if ((cat != null) && (cat.equals("ixpromo")))
			{
				showXPromoNotification(cat, xp, t, m);
			}
			else
			{
				long timeout = extras.getLong("to");

				// Subtracting the uptime from the current time gives the wall-clock moment the
				// device booted.
				long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();

				timeout = timeout / 1000;
				bootTime = bootTime / 1000;

				// After both values are cut to whole seconds, this is how long after the scheduled
				// time the device last booted. A missing "to" extra reads as 0, which makes the
				// delay the whole boot time.
				long delayedBy = (bootTime - timeout);

				// Example: scheduled at 1,000,000 s and booted at 1,002,000 s gives 2000. That is
				// under 3900, so it counts as on time and the notification is posted. A boot at
				// 1,010,000 s gives 10000, so the run is marked as delayed and nothing is posted.
				// A boot before the scheduled time gives a negative value, which also counts as on
				// time.
				boolean delayedByCurrentSession = false;

				/*
				 * 86400 = 1 day
				 * 3600 = 1 hour
				 */
				if (delayedBy < 3900) // Some slack here for the device to do its
				{
					delayedBy = 0; // on time scheduling
					delayedByCurrentSession = false;
				}
				else
				{
					delayedByCurrentSession = true;
				}

				if (delayedBy == 0)
				{
					Intent notificationIntent = new Intent();
					// The proxy activity is located by class name under this app's own package.
					String className = this.getPackageName() + ".iXActivityProxy";

					notificationIntent.setClassName(this.getPackageName(), className);

					NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

					String tickerText = t + " - " + m;
					long when = System.currentTimeMillis();

					PendingIntent updatePendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					notificationManager.notify(cat,
							0,
							new NotificationCompat.Builder(this)
									.setContentIntent(updatePendingIntent)
									.setSmallIcon(R.drawable.nicon)
									.setTicker(tickerText)
									.setWhen(when)
									.setAutoCancel(true)
									.setContentTitle(t)
									.setContentText(m)
									.getNotification());
				}

				// Stores when this ran and the delay in seconds, which is 0 when on time. LNSDTCM
				// is only written here, and only as true.
				SharedPreferences.Editor setEditor = getApplicationContext().getSharedPreferences("iX", Context.MODE_PRIVATE).edit();
				setEditor.putLong("LNSFCTM", System.currentTimeMillis());
				setEditor.putLong("LNSDTOT", delayedBy);

				if (delayedByCurrentSession)
				{
					setEditor.putBoolean("LNSDTCM", delayedByCurrentSession);
				}

				setEditor.apply();
			}
		}
	}
}
