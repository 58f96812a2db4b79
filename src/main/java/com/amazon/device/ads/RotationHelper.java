/*
 * Converts the default display's current rotation into an ActivityInfo screen orientation
 * constant. It first infers whether the device's natural orientation is portrait by checking the
 * rotation against the orientation the configuration reports.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/*package*/class RotationHelper
{
	// Screen orientation per display rotation (0, 90, 180, 270)
	private static int[][] rotationTable = {
			{ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
					ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE}, // Natural portrait
			{ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
					ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT} // Natural landscape

	};

	public static int getScreenRotation(Context activity) {
		boolean naturalOrientationIsPortrait = true;
		Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rawOrientation = DisplayUtils.getRotation(display);
		int configOrient = activity.getResources().getConfiguration().orientation;
		// A portrait configuration at 0 or 180 degrees means a natural portrait device; at 90 or
		// 270 the device is naturally landscape.
		if (configOrient == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			naturalOrientationIsPortrait = (rawOrientation == Surface.ROTATION_0 || rawOrientation == Surface.ROTATION_180);
		} else if (configOrient == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			naturalOrientationIsPortrait = (rawOrientation == Surface.ROTATION_90 || rawOrientation == Surface.ROTATION_270) ;
		} else {
			// Undefined or square configurations fall back to treating the device as naturally
			// portrait.
			naturalOrientationIsPortrait = true;
		}
		int lookupIx = naturalOrientationIsPortrait? 0 : 1;
		// Surface rotation constants run from 0 to 3, so they index the table columns directly.
		// For example, a landscape configuration at ROTATION_0 picks row 1, column 0, giving
		// LANDSCAPE.
		return rotationTable[lookupIx][rawOrientation];
	}
}
