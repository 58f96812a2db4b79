/*
 * Captures the default display's metrics and the resource configuration once, at construction, so
 * the getters return that snapshot rather than later values.
 */
package com.tapjoy;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayInfo {
	private Context context;
	private DisplayMetrics displayMetrics;
	private Configuration configuration;

	public DisplayInfo(Context passedContext) {
		context = passedContext;
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		configuration = context.getResources().getConfiguration();
	}

	public int getDensityDpi() {
		return displayMetrics.densityDpi;
	}

	public float getDensity() {
		return displayMetrics.density;
	}

	public int getScreenLayoutSize() {
		// Keeps only the size bits of screenLayout, yielding one of the SCREENLAYOUT_SIZE_
		// constants such as small, normal or large.
		return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	}
}
