/*
 * Reports the window size to iXActivity.NotifyOption while the activity runs in an SMultiWindow
 * split, using options 100001 and 100002 for width and height. The constructor sets up the SDK
 * only on API levels above Jelly Bean and registers the state listener. If the window already
 * starts split outside the main zone, it either returns to a normal window when the
 * MultiWindowDisable setting is on, or sends the current size and the default size. The SDK
 * objects and the enabled flag are static, so the static queries reflect the last helper that was
 * constructed.
 */
package com.jalmelia.achievements;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

public class MultiWindowHelper
{

	private Activity activity = null;

	private static boolean enabled = false;
	private static SMultiWindow multiWindow = null;
	private static SMultiWindowActivity multiWindowActivity = null;

	public MultiWindowHelper(Activity parentActivity, int defaultWidth, int defaultHeight)
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
		{
			activity = parentActivity;

			try
			{
				multiWindow = new SMultiWindow();
				multiWindow.initialize(activity);
				multiWindowActivity = new SMultiWindowActivity(activity);

				enabled = multiWindow.isFeatureEnabled(1);
				if (enabled)
				{
					registerStateListener();
					if (multiWindowActivity.isMultiWindow() && !isInMainZone())
					{
						if (EngineSettings.getBoolean("MultiWindowDisable"))
						{
							multiWindowActivity.normalWindow();
						}
						else
						{
							Rect rect = multiWindowActivity.getRectInfo();
							iXActivity.NotifyOption(100001, rect.width());
							iXActivity.NotifyOption(100002, rect.height());
							iXActivity.NotifyOption(100003, defaultWidth);
							iXActivity.NotifyOption(100004, defaultHeight);
						}
					}
				}
			}
			catch (Throwable e)
			{
				// Catching Throwable also covers errors such as a class that is missing at run
				// time, and resetting all three statics makes every query report no multi-window.
				multiWindow = null;
				multiWindowActivity = null;
				enabled = false;
			}
		}
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	public static boolean isMultiWindow()
	{
		return (enabled && multiWindowActivity != null ? multiWindowActivity.isMultiWindow() : false);
	}

	public static boolean isInMainZone()
	{
		return (enabled && multiWindowActivity != null &&
				multiWindowActivity.isMultiWindow() &&
				multiWindowActivity.getZoneInfo() == 0);
	}

	private void registerStateListener()
	{
		if (enabled && multiWindowActivity != null)
		{
			multiWindowActivity.setStateChangeListener(new SMultiWindowActivity.StateChangeListener()
			{
				@Override
				public void onModeChanged(boolean isMultiWindow)
				{
					if (isMultiWindow)
					{
						if (EngineSettings.getBoolean("MultiWindowDisable"))
						{
							multiWindowActivity.normalWindow();
						}
						else
						{
							Rect rect = multiWindowActivity.getRectInfo();
							iXActivity.NotifyOption(100001, rect.width());
							iXActivity.NotifyOption(100002, rect.height());
						}
					}
					else
					{
						// Leaving multi-window sends 0 for both the width and the height.
						iXActivity.NotifyOption(100001, 0);
						iXActivity.NotifyOption(100002, 0);
					}
				}

				@Override
				public void onSizeChanged(Rect newRect)
				{
					// Size changes in the main zone are not reported, as in the constructor, which
					// sends sizes only outside that zone.
					if (isInMainZone())
					{
						return;
					}
					iXActivity.NotifyOption(100001, newRect.width());
					iXActivity.NotifyOption(100002, newRect.height());
				}

				@Override
				public void onZoneChanged(int newZoneInfo)
				{
					// Both zones report in the same way, and any other zone value sends nothing.
					if (newZoneInfo == SMultiWindowActivity.ZONE_A)
					{
						Rect rect = multiWindowActivity.getRectInfo();
						iXActivity.NotifyOption(100001, rect.width());
						iXActivity.NotifyOption(100002, rect.height());
					}
					else if (newZoneInfo == SMultiWindowActivity.ZONE_B)
					{
						Rect rect = multiWindowActivity.getRectInfo();
						iXActivity.NotifyOption(100001, rect.width());
						iXActivity.NotifyOption(100002, rect.height());
					}
				}
			});
		}
	}

	public void detach()
	{
		// Only the activity reference is cleared; the static SDK objects, the flag and the
		// registered listener all stay in place.
		activity = null;
	}

}
