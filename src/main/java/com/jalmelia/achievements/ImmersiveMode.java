/*
 * Dims the system bars with the low-profile flag and dims them again after they reappear. enable
 * and disable act only on Honeycomb or later when the no-low-profile setting is off, and then only
 * before KitKat or when the no-immersive setting is on; otherwise they do nothing. Both store the
 * view and register this listener, and differ only in the requested flag and the visibility they
 * set. The view and both flags are static and shared.
 */
package com.jalmelia.achievements;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.view.View;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@SuppressWarnings("unused")
public class ImmersiveMode implements View.OnSystemUiVisibilityChangeListener {

	private static View decorView = null;

	private static boolean immersiveRequested = false;
	private static boolean immersiveHidden = false;

	@SuppressLint("InlinedApi")
	public void enable(final View attachedView)
	{
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && !EngineSettings.isDeviceNoLowProfileMode())
		{
			if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT || EngineSettings.isDeviceNoImmersiveMode())
			{
				decorView = attachedView;
				immersiveRequested = true;
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				decorView.setOnSystemUiVisibilityChangeListener(this);
			}
		}
	}

	@SuppressLint("InlinedApi")
	public void disable(final View attachedView)
	{
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && !EngineSettings.isDeviceNoLowProfileMode())
		{
			if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT || EngineSettings.isDeviceNoImmersiveMode())
			{
				decorView = attachedView;
				immersiveRequested = false;
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				decorView.setOnSystemUiVisibilityChangeListener(this);
			}
		}
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
		if (visibility==View.SYSTEM_UI_FLAG_VISIBLE)
		{
			immersiveHidden = false;
			if (immersiveRequested)
			{
				Runnable systemUiReset = new Runnable()
				{
					@Override
					public void run()
					{
						if (decorView!=null && immersiveRequested && !immersiveHidden)
						{
							decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
						}
					}
				};
				// After 6000 ms the runnable checks the flags again, so a disable, or the bars
				// hiding again in the meantime, stops the re-dim.
				new Handler().postDelayed(systemUiReset, 6000);
			}
		}
		else
		{
			immersiveHidden = true;
		}
	}
}
