/*
 * Constant arrays of manifest permission names and activity class names, grouped by internet,
 * location and ad use.
 */
package com.tapjoy;

public class ManifestRequirements {

	// permissions needed by the SDK
	public static final String[] internetPermissions = {
		"android.permission.INTERNET",
		"android.permission.ACCESS_NETWORK_STATE"
	};
	
	/**
	 * Despite the name, this group also lists the phone-state and Wi-Fi-state permissions.
	 */
	public static final String[] locationPermissions = {
		"android.permission.ACCESS_FINE_LOCATION",
		"android.permission.ACCESS_COARSE_LOCATION",
		"android.permission.READ_PHONE_STATE",
		"android.permission.ACCESS_WIFI_STATE"
	};
	
	// activities needed by the SDK
	public static final String[] adActivities = {
		"com.tapjoy.TJCOffersWebView",
		"com.tapjoy.TapjoyFullScreenAdWebView",
		"com.tapjoy.TapjoyVideoView",
		"com.tapjoy.TJAdUnitView",
		"com.tapjoy.mraid.view.ActionHandler",
		"com.tapjoy.mraid.view.Browser"
	};
}
