/*
 * Tracks the battery charge and reports it through iXActivity.NotifyOption with option 30. The
 * value sent is the percentage, plus 100 while charging or full. The constructor registers a
 * low-battery receiver and runs the first updateBattery, which reposts itself on a Handler every
 * 300 seconds. While paused, no repost is made and a pending flag is set, and resume runs that
 * update to restart the chain. All state is static and shared by every instance.
 */
package com.jalmelia.achievements;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

@SuppressWarnings("unused")
public class BatteryMonitor
{
	private static int batteryLevel = 100;
	private static boolean charging = true;
	private static boolean paused = false;
	private static boolean pendingUpdate = false;

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// A low-battery broadcast reports a fixed level of 10, not charging, without
				// reading the real charge.
				batteryLevel = 10;
				charging = false;
				iXActivity.NotifyOption(30, batteryLevel);
			}
			catch (Exception exc)
			{
			}
		}
	};

	public BatteryMonitor()
	{
		iXActivity.m_Activity.registerReceiver(batteryReceiver, new IntentFilter(android.content.Intent.ACTION_BATTERY_LOW));
		updateBattery();
	}

	private static void updateBattery()
	{
		try
		{
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryStatus = iXActivity.m_Activity.registerReceiver(null, ifilter);

			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int newLevel = level * 100 / scale;

			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			charging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;
			if (charging)
			{
				// For example, level 45 on a scale of 50 gives 90, which is reported as 190 while
				// charging.
				newLevel += 100;
			}
			if (newLevel != batteryLevel)
			{
				batteryLevel = newLevel;
				iXActivity.NotifyOption(30, batteryLevel);
			}

			if (paused)
			{
				pendingUpdate = true;
			}
			else
			{
				Runnable taskForDelayedExecution = new Runnable()
				{
					@Override
					public void run()
					{
						updateBattery();
					}
				};

				new Handler().postDelayed(taskForDelayedExecution, 300 * 1000);
			}
		}
		catch (Exception exc)
		{
		}
	}

	void stop()
	{
		if (batteryReceiver != null)
		{
			iXActivity.m_Activity.unregisterReceiver(batteryReceiver);
			// Nulling the field makes a second stop do nothing instead of unregistering twice.
			batteryReceiver = null;
		}
	}

	void pause()
	{
		paused = true;
	}

	void resume()
	{
		paused = false;
		if (pendingUpdate)
		{
			pendingUpdate = false;
			updateBattery();
		}
	}
}
