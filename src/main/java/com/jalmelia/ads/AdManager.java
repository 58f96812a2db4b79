/*
 * Static hub between the game, an optional balance plugin and the ad units: it forwards settings,
 * toasts and analytics to helper classes and turns play sessions into random in-game currency
 * awards. updateUserScore and onAdInteraction build up pendingBalance. When a roll succeeds,
 * AwardBalance hands the amount to the registered IMXBalancePlugin and parks a callback, which
 * NotifyAwardComplete later runs on the UI thread. onBeforeAdShow can fix the outcome of the next
 * forced roll ahead of time. initNetworks deletes leftover ad SDK files and registers the ad units
 * with instance, which must be set before it runs. All state lives in static fields with no
 * locking.
 */
package com.jalmelia.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.Toast;

import com.jalmelia.achievements.Analytics;
import com.jalmelia.achievements.AppUtils;
import com.jalmelia.achievements.BoostManager;
import com.jalmelia.achievements.CohortStats;
import com.jalmelia.achievements.DialogHelper;
import com.jalmelia.achievements.DolbyVolumeController;
import com.jalmelia.achievements.EngineSettings;
import com.jalmelia.achievements.NetworkState;
import com.jalmelia.achievements.Toaster;
import com.jalmelia.achievements.iXActivity;

import java.io.File;

public class AdManager
{
	/**
	 * Receives every addNetwork call and is asked isPhaseEnding during award rolls, so it must be
	 * assigned before initNetworks or updateUserScore run.
	 */
	public static mX instance = null;
	/**
	 * getActivity fills this lazily from iXActivity.m_Activity, but NotifyAwardComplete,
	 * clearWebCache and clearCaches read the field directly.
	 */
	protected static Activity activity = null;	
	private static IMXBalancePlugin balancePlugin = null;
	private static boolean started = false;
	
	/**
	 * Callback parked by AwardBalance until NotifyAwardComplete runs it; only one is held at a
	 * time.
	 */
	private static Runnable pendingAward = null;
	/**
	 * Running sum of unit cpm values and the number of awards, both fed by recordAward.
	 */
	protected static int totalAwarded = 0;
	protected static int awardCount = 0;
	protected static boolean adFreeNotified = false;
	private static int balanceCredit = 0;

	/**
	 * Memo for isAdFree: once adFreeChecked is true, adFreeForced already holds the computed
	 * answer.
	 */
	protected static boolean adFreeForced = false;
	protected static boolean adFreeChecked = false;

	/**
	 * Points gathered since the last payout or the last 30-minute idle reset; a successful roll
	 * turns them into a random reward.
	 */
	private static int pendingBalance = 0;
	/**
	 * Scored plays since the last idle reset; drives the multiplier in updateUserScore and the
	 * increment in onAdInteraction.
	 */
	private static int playCount = 0;
	/**
	 * Latches true after the first award, which switches unforced rolls to the lower odds.
	 */
	private static boolean hasAwarded = false;
	/**
	 * elapsedRealtime stamps for the 5-second interaction throttle, the 2-second score throttle
	 * and the 120-second award cooldown.
	 */
	private static long lastTickTime = 0;
	private static long lastCheckTime = 0;
	private static long lastAwardTime = 0;
	/**
	 * Outcome fixed by onBeforeAdShow for the next forced roll.
	 */
	private static boolean luckyDipPending = false;
	


	static int elapsedMillis(long timestamp)
	{
		return AppUtils.elapsedSince(timestamp);
	}
	
	
	private static void addNetwork(AdUnitBase unit)
	{
		instance.addNetwork(unit);
	}
	
	
	static String loadString(String key)
	{
		return EngineSettings.getString(key);
	}
	
	
	static int loadInt(String key)
	{
		return EngineSettings.getInt(key);
	}
	
	
	public static int saveInt(String key, int value)
	{
		return EngineSettings.setInt(key, value);
	}
	
	
	public static int saveString(String key, String value)
	{
		return EngineSettings.setString(key, value);
	}
	
	
	public static void showToast(String text, boolean shortDuration)
	{
		Toaster.showOrQueue(text, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG, true);
	}
	

	/**
	 * Replaces any earlier plugin; until one is set, RequestBalance, SpendBalance, AwardBalance
	 * and getBalance all return 0.
	 */
	public static void RegisterBalancePlugin(IMXBalancePlugin plugin)
	{
		AdManager.balancePlugin = plugin;
	}

	
	public static int RequestBalance()
	{
		int result = 0;
		if (balancePlugin != null)
			result = balancePlugin.requestBalance();
		
		return result;
	}

	
	public static int SpendBalance(int amount)
	{
		int result = 0;
		if (balancePlugin != null)
			result = balancePlugin.spend(amount);
		
		return result;
	}
	
	
	/**
	 * Any earlier parked callback is dropped first. The new one is stored before award runs, so a
	 * NotifyAwardComplete fired during that call still finds it; a 0 result clears it again.
	 */
	public static int AwardBalance(int amount, Runnable callback)
	{		 
		pendingAward = null;
		int result = 0;	
		
		if (balancePlugin != null)
		{
			pendingAward = callback;
			result = balancePlugin.award(amount);
			if (result == 0)
				pendingAward = null;
		}
		
		return result;
	}

	
	static boolean isPurchased()
	{
		return CohortStats.passesCohortCheck();
	}
	
	
	/**
	 * Joins category, action and, when not null, label with " - " into one action string under the
	 * mX category, and reuses category as the label.
	 */
	public static void AnalyticsEvent(String category, String action, String label, long value)
	{
		if (label != null)
			Analytics.trackEventFull("mX", category + " - " + action + " - " + label, category, value);
		else
			Analytics.trackEventFull("mX", category + " - " + action, category, value);
	}
	
	
	protected static void trackEvent(String category, String action)
	{
		Analytics.trackEvent(category, action);
	}
	
	
	/**
	 * Adds the unit's cpm to the running award total and counts the award.
	 */
	protected static void recordAward(AdUnitBase provider, String label, int mode) 
	{
		int value = provider.getCpm(mode);
		totalAwarded += value;
		awardCount++;
		Analytics.trackEventWithValue(EngineSettings.getSessionUuid(), provider.getShortName(), label, value);
	}
	
	
	protected static void recordSkip(AdUnitBase provider, boolean forced, int cpm) 
	{

	}
	
	
	protected static void trackEventWithLabel(String category, String action, String label)
	{
		Analytics.trackEventWithLabel(category, action, label);
	}
	
	
	protected static void trackEventFull(String category, String action, String label, long value)
	{
		Analytics.trackEventFull(category, action, label, value);
	}
	
	
	protected static void trackStat(int total, int count) 
	{
		Analytics.trackRevenue(EngineSettings.getSessionUuid(), total, count);
	}
	
	
	public static int getBalance()
	{
		int result = 0;
		if (balancePlugin != null)
			result = balancePlugin.getBalance();

		return result;
	}
	
	
	public static void NotifyAdFree() 
	{
		adFreeNotified = true;
	}
	
	
	/**
	 * Resolved once from iXActivity.m_Activity and cached.
	 */
	static Activity getActivity()
	{
		if (activity == null)
			activity = iXActivity.m_Activity;
		
		return activity;
	}
	
	
	private static void init()
	{
		if (started)
			return;
		
		started = true;
	}

	
	public static void RequestDontUnMute()
	{
		DolbyVolumeController.suppressVolumeRestore();
	}

	
	/**
	 * Runs the parked callback once on the UI thread and clears it; amount and error are not read.
	 */
	public static void NotifyAwardComplete(int amount, int error)
	{
		if (pendingAward != null)
			activity.runOnUiThread(pendingAward);
		
		pendingAward = null;		
	}
	
	
	static boolean isAdReady()
	{
		return NetworkState.isConnected();
	}
	
	
	static boolean isVideoReady()
	{
		return !NetworkState.isAirplaneMode();
	}
	
	
	/**
	 * At most once per 5 seconds while boosting is allowed, adds (playCount + 1) * 4 to
	 * pendingBalance; with playCount 3 that is 16.
	 */
	static void onAdInteraction()
	{
		if (BoostManager.canBoost())
		{
			if (AppUtils.elapsedSince(lastTickTime) >= 5000)
			{
				lastTickTime = SystemClock.elapsedRealtime();
				pendingBalance += (playCount + 1) * 4;
			}
		}
	}

	
	public static boolean shouldMute()
	{
		return DolbyVolumeController.shouldMuteVolume();
	}
	
	
	/**
	 * Computed once and memoized; a NotifyAdFree call overrides it. The forced case applies only
	 * to packages with the given prefix, when the cohort is active or the stats count is at most
	 * 2.
	 */
	public static boolean isAdFree()
	{
		if (adFreeNotified)
			return true;
		
		if (adFreeChecked)
			return adFreeForced;

		adFreeChecked = true;				
		adFreeForced = false;
		
		if (iXActivity.m_Activity.getPackageName().startsWith("com.ustwo.whaletrailfrenzy") && CohortStats.isActive())
			adFreeForced = true;
		else {
			long count = EngineSettings.getStatsCount();
			
			// Clamping to 1 puts a zero or negative count into the at-most-2 case.
			if (count < 1)
				count = 1;
			
			if (iXActivity.m_Activity.getPackageName().startsWith("com.ustwo.whaletrailfrenzy") && count <= 2)
				adFreeForced = true;
		}
		
        return adFreeForced;
	}
	
	
	/**
	 * Always returns true; any exception is swallowed and then no dialog appears.
	 */
	public static boolean showUpsell()
	{
		try
		{
			String txt = AppUtils.readAssetText("upsell.txt");
			
			String name = "";
			// The first line of upsell.txt is the game name and the trimmed rest is the message
			// body; without a newline after position 0 the name stays empty and the whole text is
			// the body.
			if (txt != null && txt.indexOf("\n") > 0)
			{
				name = txt.substring(0, txt.indexOf("\n"));
				
				if (txt.indexOf("\n") > 0)
					txt = txt.substring(txt.indexOf("\n")).trim();
			}
			
			String pack = iXActivity.m_Activity.getPackageName();
			
			// Store id comes from this package: a trailing "mango" is cut off and a trailing
			// "polarstorm" gets "hd" appended, so a.b.gamemango becomes a.b.game.
			if (pack.endsWith("mango"))
				pack = pack.substring(0, pack.lastIndexOf("mango"));
			if (pack.endsWith("polarstorm"))
				pack = pack + "hd";
			
			// The campaign value is the last dot segment of the running package name, so a.b.game
			// yields game.
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack + "&referrer=utm_source%3Dinapp%26utm_medium%3Dupsell%26utm_campaign%3D" + iXActivity.m_Activity.getPackageName().substring(iXActivity.m_Activity.getPackageName().lastIndexOf(".") + 1)));	
	
			final String title = "Ad-Free version of " + name;
			String message = "Thanks for playing this ad-supported game. In case you weren't aware, there is an ad-free version of " + name + " available from Google Play.\n\n" + txt;
			
			final String app = name;
			
			Runnable yes = new Runnable()
			{
				public void run()
				{
					iXActivity.m_Activity.startActivity(intent);
				}
			};
			
			
			// Posts a notification that opens the same store intent when tapped.
			Runnable later = new Runnable()
			{
				public void run()
				{
					AppUtils.showNotification("Northwind Studio",  "Check out " + app + " on Google Play.", app, intent);
				}
			};
			
			DialogHelper.showThreeButtonDialog(
					iXActivity.m_Activity, 
					title.trim(),
					message.trim(),
					"Get more info from Google Play",
					"Remind me later in notification bar",
					"No thanks, I just want to play!",
					yes, 
					later, 
					null,
					true
			);
		}
		catch (Exception e)
		{
		}
		
		return true;
	}
	

	public  static void awardLuckySpin()
	{
		showToast("Lucky Spin 1", false);
		showToast("Lucky Spin 2", false);
		showToast("Lucky Spin 3", false);
		showToast("Lucky Spin 4", false);
		showToast("Lucky Spin. You win 500XP!", false);
	}
	
	
	/**
	 * While boosting is allowed, turns each scored play into points in pendingBalance and rolls
	 * whether to pay them out now; the force path adds a bonus of value / 100 and uses the outcome
	 * fixed by onBeforeAdShow.
	 */
	static void updateUserScore(int value, boolean force)
	{
		if (!BoostManager.canBoost())
			return;
		
		int elapsedChecked = AppUtils.elapsedSince(lastCheckTime);
		// Calls under 2 seconds apart are ignored entirely and do not refresh lastCheckTime.
		if (elapsedChecked < 2000)
			return;

		// After 30 minutes without a scored play, the streak starts over.
		if (elapsedChecked >= 1800000)
		{
			pendingBalance = 0;
			playCount = 0;
		}
		
		lastCheckTime = SystemClock.elapsedRealtime();
		
		playCount++;
		
		// base is value / 1000, clamped to 1..8.
		int base = value / 1000;
		
		if (base < 1)
			base = 1;
		
		if (base > 8)
			base = 8;
		
		double multiplier = 1;
		
		// 1 for the first play, 2 for plays 2 and 3, then (playCount + 2) / 3 in integer
		// arithmetic: play 4 gives 2, play 7 gives 3, and play 13 onward reaches the cap of 5.
		if (playCount == 2 || playCount == 3)
			multiplier = 2;
		else if (playCount > 3)
			multiplier = (playCount + 2) / 3;

		final double max = 5;
		
		if (multiplier > max)
			multiplier = max;
		
		// Example: value 4500 on play 7 adds 4 * 3 = 12; a forced call with the same value also
		// adds 45.
		pendingBalance += base * multiplier;
		
		if (force)
			pendingBalance += value / 100;
		
		int chance = 70;
		double bound = chance / 100.0f;
		double chosen = Math.random();
		
		// Unforced rolls win with about 70% odds until the first award, then with about 40%
		// (chosen >= 0.6).
		boolean doAward = false;
		
		// A forced dip uses the outcome fixed earlier by onBeforeAdShow and then clears it.
		if (force)
		{
			doAward = luckyDipPending;
			luckyDipPending = false;
		}
		else if (!hasAwarded)
			doAward = chosen <= bound;
		else
			doAward = chosen >= 0.6f;

		// A phase ending always pays out; otherwise nothing pays within 120 seconds of the last
		// award, even a forced pending dip.
		if (instance.isPhaseEnding())
			doAward = true;
		else if (AppUtils.elapsedSince(lastAwardTime) < 120 * 1000)
			doAward = false;
		
		// Latches true only once an award happens.
		if (!hasAwarded)
			hasAwarded = doAward;
		
		if (doAward)
		{
			lastAwardTime = SystemClock.elapsedRealtime();
			// reward lies between 2 and 2 * pendingBalance + 1; with pendingBalance 12 it ranges
			// from 2 to 25.
			final int reward = (int) ((Math.random() * 2 * pendingBalance) + 2);
			pendingBalance = 0;
			
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					// The forced path skips this toast because onBeforeAdShow already showed it.
					if (!force)
						showToast("Thanks for playing - You've earned a lucky dip!", false);

					showToast("Congratulations! You've won " + BoostManager.formatAmount(reward) + "!", false);
					if (instance.isPhaseEnding())
						showToast("Goodbye - We hope you'll play again soon!", true);
					else
						showToast("Keep playing for more chances to win even bigger prizes!", true);							
				}
			};		
			
			// The toasts appear only once NotifyAwardComplete runs, and only if the plugin
			// accepted the award.
			AdManager.AwardBalance(reward, runnable);
		}
	}
	
	
	// Decides in advance whether the next forced lucky dip pays out.
	static void onBeforeAdShow()
	{
		// Uses the same boost gate, 2-second throttle, 70% odds and 120-second cooldown as
		// updateUserScore, but leaves lastCheckTime untouched.
		if (BoostManager.canBoost() && AppUtils.elapsedSince(lastCheckTime) >= 2000)
		{
			luckyDipPending = Math.random() <= 0.7f;
			
			if (AppUtils.elapsedSince(lastAwardTime) < 120 * 1000)
				luckyDipPending = false;
			
			if (luckyDipPending)
				showToast("Thanks for playing - You've earned a lucky dip!", false);
		}
	}
	
	
	/**
	 * Each step has its own try, so a failure in one still lets the other run; a throwaway WebView
	 * is built only to clear the WebView cache, then the app_webview directory from getDir is
	 * deleted.
	 */
	protected static void clearWebCache()
	{
		try {
			(new WebView(activity)).clearCache(true);
		}
		catch (Exception e) {
		}
		
		try {
			AppUtils.deleteRecursively(activity.getDir("webview", Context.MODE_PRIVATE));
		}
		catch (Exception e) {
		}
	}

	
	/**
	 * Deletes leftover files of several ad SDKs from external storage, the files directory, and
	 * the app's shared_prefs and cache directories; each block is wrapped separately, so one
	 * failure does not stop the rest.
	 */
	private static void clearCaches()
	{
		try {
			AppUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory(), "UnityAdsVideoCache"));
		}
		catch (Exception e) {
		}

		try {
			AppUtils.deleteRecursively(new File(activity.getFilesDir(), "adc"));
		}
		catch (Exception e) {
		}

		try {
			AppUtils.deleteRecursively(new File(activity.getFilesDir(), ".mmsyscache"));
		}
		catch (Exception e) {
		}

		File file = null;

		try {
			file = new File(Environment.getExternalStorageDirectory(), "data");
			if (file != null)
				AppUtils.deleteRecursively(new File(file, "kiwi_xpromo_image_cache"));
		}
		catch (Exception e) {
		}

		try {
			// Reuses the external data directory from the previous block; it stays null if that
			// block threw before assigning it.
			if (file != null)
				AppUtils.deleteRecursively(new File(file, "kiwi_xpromo_img_cache"));
		}
		catch (Exception e) {
		}

		try {
			AppUtils.deleteRecursively(activity.getDir("playhaven.cache", Context.MODE_PRIVATE));
		}
		catch (Exception e) {
		}

		try
		{
			// getFilesDir() plus ".." is the app's data directory, the parent of shared_prefs and
			// cache.
			file = activity.getFilesDir();
			if (file != null)
				file = new File(file, "..");
			if (file != null)
				file = new File(file, "shared_prefs");
			if (file != null)
			{
				AppUtils.deleteRecursively(new File(file, "IMAdTrackerStatusUpload.xml"));
				AppUtils.deleteRecursively(new File(file, "Kontagent.xml"));
				AppUtils.deleteRecursively(new File(file, "MillennialMediaSettings.xml"));
				AppUtils.deleteRecursively(new File(file, "VUNGLE_PUB_APP_INFO.xml"));
				AppUtils.deleteRecursively(new File(file, "com.playhaven.android.PlayHaven.xml"));
			}
		}
		catch (Exception e) {
		}

		try
		{
			file = activity.getFilesDir();
			if (file != null)
				file = new File(file, "..");
			if (file != null)
				file = new File(file, "cache");
			if (file != null)
			{
				AppUtils.deleteRecursively(new File(file, "inmobi.cache"));
				AppUtils.deleteRecursively(new File(file, "inmobi.cache.data.events.number.apiStats"));
				AppUtils.deleteRecursively(new File(file, "inmobi.cache.data.events.number.iat"));
				AppUtils.deleteRecursively(new File(file, "inmobi.cache.data.events.number.network"));
				AppUtils.deleteRecursively(new File(file, "inmobi.cache.data.events.timestamp.apiStats"));
				AppUtils.deleteRecursively(new File(file, "inmobi.cache.data.events.timestamp.iat"));
				AppUtils.deleteRecursively(new File(file, "inmobi.cache.data.events.timestamp.network"));
			}
		}
		catch (Exception e) {
		}
	}
	
	
	/**
	 * Caches are cleared before any unit is set up; the order of the addNetwork calls sets the
	 * network order, with null between groups.
	 */
	protected static void initNetworks() 
	{
		clearCaches();
		
		init();

		addNetwork(new mXMobFox());

		addNetwork(new mXMoPub());
		addNetwork(new mXFlurry());
		addNetwork(new mXAmazon());

		addNetwork(null);
		
		addNetwork(new mXAdmob());
		addNetwork(new mXBrightRoll());
		
		addNetwork(null);
		
		addNetwork(new mXTapjoy());
	}
}
