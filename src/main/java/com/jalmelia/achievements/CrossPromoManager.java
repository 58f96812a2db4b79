/*
 * Picks another game from a fixed catalogue to offer as a free-unlock gift for a purchasable item,
 * tracks which catalogue games are on the device, and opens their store pages with referral
 * parameters. getInstance builds the single instance, whose constructor registers the catalogue,
 * shuffles it, listens for package installs and removals, and refreshes every entry at once and
 * again after 30 seconds; until then the static list is empty and every lookup sees no apps. A
 * pending offer from isClaimed becomes a timed claim in settings through showGiftNotification or
 * unlockApp. refreshState makes that claim permanent when the promoted game later shows up as
 * installed from the market.
 */
package com.jalmelia.achievements;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class CrossPromoManager {
	
	private static CrossPromoManager instance = null;
	
	/**
	 * Index checks: an out-of-range index gives tier 1 here, false or null in the other getters,
	 * and refreshApp then does nothing.
	 */
	public static int getAppTier(final int index) {
		
		if (index >= 0 && index < apps.size())
		{
			return apps.get(index).getTier();
		}		
		return 1;
	}
	
	public static int getAppCount() {
		return apps.size();
	}
	
	public static int getAvailableCount() {
		return availableCount;
	}
	
	public static int getInstalledCount() {
		return installedCount;
	}
	
	public static boolean isAppInstalled(final int index) {
		if (index >= 0 && index < apps.size())
		{
			return apps.get(index).isInstalled();
		}
		return false;
	}
	
	public static boolean isAvailable(final int index) {
		if (index >= 0 && index < apps.size())
		{
			return apps.get(index).isAvailable();
		}
		return false;
	}
	
	public static void openMarket(final String packageName, final String campaign) {
		
	       // Both names are reduced to their last segment. For example "com.jalmelia.gefree" becomes
	       // "gefree".
	       String appShortName = packageName.substring(1+packageName.lastIndexOf("."));	       
	       // %3D and %26 are the encoded = and &, so the whole referrer travels as one parameter:
	       // utm_source is this app's last package segment, utm_medium the campaign and
	       // utm_campaign the target's last segment.
	       String url = "market://details?id=" + packageName + "&referrer=utm_source%3D" + iXActivity.m_Activity.getPackageName().substring(1+ iXActivity.m_Activity.getPackageName().lastIndexOf(".")) + "%26utm_medium%3D"+campaign+"%26utm_campaign%3D"+appShortName;
	            
		    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));	    
		    iXActivity.m_Activity.startActivity(intent);
	}	

	public static void refreshApp(final int index) {
		if (index >= 0 && index < apps.size())
		{
			apps.get(index).refreshState();
		}
	}

	/**
	 * One catalogue entry; refreshState runs in the constructor, so availability and install state
	 * are known as soon as the entry is built.
	 */
	class PromoApp
	{
 		private String title = null;

		private String hdPackage = null;
		/**
		 * Package the promotion targets; the entry counts as available only once this is set,
		 * either by the constructor or by refreshState's lookup.
		 */
		private String freePackage = null;
		private String xhdPackage = null;
		private String shortName = null;
		
		/**
		 * Numeric id placed in every settings key this entry writes, which keeps each entry's
		 * claim state apart.
		 */
		private int appId = 0;
		private int tier = 1;
		private boolean installed = false;
		private int installSource = 0;
		/**
		 * True whenever the target package is on the device, whatever installed it; canClaim
		 * refuses any claim in that case.
		 */
		private boolean packageInstalled = false;
		
		/**
		 * Set only by refreshState when an install confirms a saved claim, and cleared when the
		 * package is gone; matchesClaim needs both fields.
		 */
		private boolean claimed = false;
		private String claimedKey = null;		
		
		int getTier() {
			return tier;
		}
		
		boolean matchesClaim(final String key)
		{
			if (claimed && claimedKey != null)
			{
				return claimedKey.equals(key);
			}
			return false;
		}
		
		boolean isAvailable() {
			return freePackage != null;
		}
		
		void saveClaim(final String origKey, final boolean permanent)
		{
			// 87,600 hours, that is ten years, for a permanent claim; a trial claim lasts 48
			// hours.
			int DEFAULT_CLAIM_TIME = 24 * 365 * 10;
			int numHours = DEFAULT_CLAIM_TIME;
			if (!permanent)
			{
				numHours = 48;			
			}
			else
			{
				// The _r flag makes the Accept event fire once per key and entry, however often a
				// permanent claim is saved again.
				if (!EngineSettings.getBoolean(claimPrefix() + origKey + "_" + getShortName() + "_" + appId + "_r"))
				{
					Analytics.trackEventFull("CPI", "Accept", origKey + "_" + getShortName(), 1);
					EngineSettings.setBoolean(claimPrefix() + origKey + "_" + getShortName() + "_" + appId + "_r", true);
				}
			}
			// Three expiring entries make up a claim: the key this entry was offered for, the
			// entry id owed to that key, and a completion marker that refreshState compares on
			// install. With key k, short name abc and id 12 the marker is k_abc_12.
			EngineSettings.setStringExpiring(claimPrefix() + "uo", origKey, numHours);			
			EngineSettings.setIntExpiring("cp_ao_" + origKey, appId, numHours);
			EngineSettings.setStringExpiring(claimPrefix() + origKey + "_" + getShortName(), origKey + "_" + getShortName() + "_" + appId, numHours);
		}
		
		PromoApp(int i, String title, String hdPackage, String freePackage, String xhdPackage, int tier)
		{
			this.title = title;
			this.hdPackage = hdPackage;
			this.freePackage = freePackage;
			this.xhdPackage = xhdPackage;
			this.tier = tier;
			this.installed = false;
			this.appId = i;
			
			refreshState();
		}
		
		boolean isOwnPackage()
		{
			try
			{
			    String currentPackage = iXActivity.m_Activity.getPackageName();

				// Prefix matching also accepts longer variants of a listed package; qualifyPackage
				// turns a null field into a fixed name so startsWith never receives null.
				if (currentPackage.startsWith(qualifyPackage(freePackage)) ||
					currentPackage.startsWith(qualifyPackage(hdPackage)) ||
					currentPackage.startsWith(qualifyPackage(xhdPackage)))
				{
					return true;
				}
			}
			catch (Exception ex) {}
			return false;			
		}
		
		String getTitle()
		{
			return this.title;
		}
		
		String getShortName()
		{
			// Cached after the first call; with a null hdPackage the result is null, so it is
			// recomputed on each call.
			if (shortName != null) return shortName;
			
			String name = this.hdPackage;
			if (hdPackage != null)
			{
				// replace drops every occurrence of the text, not only the ending; e.g. abcxhd and
				// abchd both give abc.
				if (name.endsWith("xhd"))
				{
					name = name.replace("xhd", "");
				}
				else if (name.endsWith("hd"))
				{
					name = name.replace("hd", "");
				}
			}
			this.shortName = name;
			return name;
		}
		
		String qualifyPackage(String original)
		{
			if (original == null) 
			{
				original = "nx";
			}
			else if (!original.contains("."))
			{
				original = "com.jalmelia." + original;
			}
			return original;
		}
		
		String claimPrefix()
		{
			// Every per-entry settings key starts with cp_<appId>_, e.g. cp_12_uo.
			return "cp_" + appId + "_";
		}
		
		void refreshState()
		{
			try
			{
				// No free package known yet: look it up remotely, falling back to the stored value
				if (freePackage == null && hdPackage != null)
				{
					String name = getShortName();
					
					// A value, remote or stored, is accepted only if it contains the short name;
					// an accepted remote value is also stored securely so later runs have it
					// without the container.
					String analyticsFetch = TagManagerLoader.getString("cp_" + name, null);
					if (analyticsFetch == null)
					{
						analyticsFetch = EngineSettings.getSecureString("cp_" + name); // String or null
						if (analyticsFetch != null && analyticsFetch.contains(name))
						{
							freePackage = analyticsFetch;
						}
					}
					else if (analyticsFetch.contains(name))
					{
						freePackage = analyticsFetch;
						EngineSettings.storeSecure("cp_" + name, analyticsFetch);
					}
				}
				
				boolean wasInstalled = installed;
				// installed starts false, so the first refresh after construction treats an
				// already-installed game as newly installed and runs the claim check below.
				this.installed = checkInstallState(freePackage);
				
				if (!installed)
				{
					// Install state was lost.
					this.claimed = false;
					this.claimedKey = null;
				}
				else
				{
					// Check for installed by pending claim.
					if (!wasInstalled && installed)
					{
						// Stored permanently so wasPreviouslyInstalled stays true after removal,
						// which keeps the game out of future offers.
						markInstallRecorded();
						
						String origKey = EngineSettings.getTimedString(claimPrefix() + "uo");
						int actualId = EngineSettings.getTimedInt("cp_ao_" + origKey);
						
						// The claim is confirmed only if the key's stored entry id is this entry
						// and the completion marker from saveClaim is present and matches; it is
						// then saved again as permanent.
						if (actualId == appId)
						{
							String expectedCompleteClaim = origKey + "_" + getShortName() + "_" + appId;
							String storedCompleteClaim = EngineSettings.getTimedString(claimPrefix() + origKey + "_" + getShortName());
							if (storedCompleteClaim != null && storedCompleteClaim.equals(expectedCompleteClaim))
							{
								this.claimed = true;
								this.claimedKey = origKey;
								saveClaim(origKey, true);
							}
						}						
					}
				}
			}
			catch (Exception ex) { }
		}
		
		boolean wasPreviouslyInstalled()
		{
			// True while installed, or once markInstallRecorded has stored this entry's short
			// name.
			return installed || TextUtils.equals(EngineSettings.getSecureString(claimPrefix() + "hebi"), getShortName());
		}
		
		void markInstallRecorded()
		{
			EngineSettings.storeSecure(claimPrefix() + "hebi", getShortName());
		}
		
		/**
		 * A claim needs the key not tied to another entry (a stored id of 0 counts as none) and
		 * either this entry's offered key equal to origKey or, with updateClaim false, no offer
		 * and no past install. isClaimable passes true, so only an existing offer passes;
		 * findBestIndex passes false, so fresh entries qualify.
		 */
		boolean canClaim(final String origKey, boolean updateClaim)
		{
			if (origKey == null || packageInstalled) return false;
			int actualId = EngineSettings.getTimedInt("cp_ao_" + origKey);
			if (actualId == 0 || actualId == appId)
			{
				String foundPackage = EngineSettings.getTimedString(claimPrefix() + "uo");
				if (foundPackage != null && foundPackage.equals(origKey))
				{
					return true;
				}
				else if (!wasPreviouslyInstalled() && foundPackage == null && !updateClaim) // Never claimed anything
				{
					return true;
				}						
			}
			return false;
		}
		
		boolean isInstalled()
		{
			return installed;
		}
		
		String getPackageName()
		{
			return qualifyPackage(freePackage);
		}
		
		void openMarketWithCampaign(final String campaign, final String content, final String term)
		{
			String packageName = getPackageName();
			final String appShortName = packageName.substring(1+packageName.lastIndexOf("."));	
			String url = "market://details?id=" + packageName + "&referrer=utm_source%3D" + iXActivity.m_Activity.getPackageName().substring(1 + iXActivity.m_Activity.getPackageName().lastIndexOf(".")) + "%26utm_medium%3D"+campaign+"%26utm_campaign%3D"+appShortName;
			if (content != null)
			{
				url += "%26utm_content%3D" + content;
			}
			if (term != null)
			{
				url += "%26utm_term%3D" + term;
			}
		    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));	    
		    iXActivity.m_Activity.startActivity(intent);				
		}
		
		/**
		 * Compared as sets, so order and duplicates do not matter; a null array on either side
		 * gives false.
		 */
		boolean signaturesMatch(final Signature[] one, final Signature[] two) {
			try {
				if (one != null && two != null) {					
					HashSet<Signature> set1 = new HashSet<Signature>();
					for ( Signature x : one) {
						set1.add(x);
					}
					HashSet<Signature> set2 = new HashSet<Signature>();
					for ( Signature x : two) {
						set2.add(x);
					}					
					return set1.equals(set2);
				}
			}
			catch (Exception ex) {
				return false;
			}
			return false;
		}
		
		/**
		 * Returns true only for a package installed by the Play Store, and signature-checked when
		 * both packages are com.jalmelia ones. installSource records the reason otherwise: 0 not
		 * installed, 1 no installer, 2 other installer, 3 signature mismatch.
		 */
		boolean checkInstallState(String pack)
		{
			boolean canClaim = false;

			try
			{		
				// Reset before each check so a removed package clears it; it becomes true for any
				// present package, whatever the installer.
				packageInstalled = false;
				if (pack != null && TextUtils.isEmpty(pack) == false)
				{
					// The package manager and this app's package info are cached in static fields
					// shared by every entry.
					if (CrossPromoManager.packageManager == null)
					{
						CrossPromoManager.packageManager = iXActivity.m_Activity.getPackageManager();
					}
		
					if (!pack.contains("."))
					{
						pack = "com.jalmelia." + pack;
					}
		
					// Not installed
					if (!AppUtils.isPackageInstalled(pack))
					{				
						this.installSource = 0;					
					}					
					else
					{
						packageInstalled = true;							
						String installer = CrossPromoManager.packageManager.getInstallerPackageName(pack);
						if (installer == null)
						{
							installSource = 1; // Unknown installer, probably a manual app
						}
						else if (!installer.equals("com.android.vending"))
						{
							installSource = 2;  // Said NOT to be installed by the market, this is sideloaded!
						}
						else
						{
							// Validate signatures
							if (!iXActivity.m_Activity.getPackageName().startsWith("com.jalmelia.") || !pack.startsWith("com.jalmelia."))
							{
								// When either package lacks the shared prefix, a market install is
								// enough and no signature check runs.
								canClaim = true;
							}
							else
							{
								// Both packages are ours: their signatures must match
								PackageInfo packageInfoToCheck = CrossPromoManager.packageManager.getPackageInfo(pack, PackageManager.GET_SIGNATURES);
								if (CrossPromoManager.ownPackageInfo == null)
								{
									CrossPromoManager.ownPackageInfo = CrossPromoManager.packageManager.getPackageInfo(iXActivity.m_Activity.getPackageName(), PackageManager.GET_SIGNATURES);
								}
		
								if (signaturesMatch(packageInfoToCheck.signatures, CrossPromoManager.ownPackageInfo.signatures))
								{
									canClaim = true;
								}
								else
								{
									installSource = 3;									
								}
							}
						}
					}
				}
			}
			catch (Exception ex)
			{				
			}

			return canClaim;
		}		
	}
	
	private static PackageManager packageManager = null;	
	private static PackageInfo ownPackageInfo = null;
	private static boolean notifyShown = false;
	/**
	 * Holds only available entries other than this app, in shuffled order; indexes given to the
	 * public methods refer to this order.
	 */
	private static List<PromoApp> apps = new ArrayList<PromoApp>();		
	/**
	 * Rebuilt by refreshAll; since every listed entry is available, availableCount equals the list
	 * size after a refresh.
	 */
	private static int installedCount = 0;
	private static int availableCount = 0;
	
	private static String currentPackage = null;
	/**
	 * Key and title of the current pending offer, written by setPendingOffer and read by
	 * showGiftNotification.
	 */
	private static String lastPackage = null;
	private static String lastTitle = null;
	/**
	 * Time of the last recorded offer in milliseconds, which gates replacing that offer.
	 */
	private static long lastOfferTime = 0;
	
	private static void refreshAll()
	{		
		availableCount = 0;
		installedCount = 0;
		for (int i=0;i < apps.size(); i++)
		{
			PromoApp app = apps.get(i);
			app.refreshState();
			if (app.isAvailable())
			{
				availableCount++;
				if (app.isInstalled())
				{
					installedCount++;
				}				
			}
		}
		
		mX.RequestBalance();
	}
	
	public static String getAppTitle(int index)
	{
		if (index >= 0 && index < apps.size())
		{	
			return apps.get(index).getTitle();		
		}
		return null;
	}
	
	private CrossPromoManager()
	{		
	
		 registerApp(new PromoApp(1223, "Aftermath", "aftermathxhd", null, null, 1));
		 registerApp(new PromoApp(985, "Blip Blup", null, "com.ustwo.blipblupfree", null, 2));
		 registerApp(new PromoApp(1434, "Denki Blocks!", "denkiblocksdeluxe", "denkiblocks", "denkiblocksdeluxexhd", 1));
		 registerApp(new PromoApp(874, "Ground Effect", "geprohd", "gefree", "geproxhd", 1));
		 registerApp(new PromoApp(687, "Hard Lines", "hardlineshd", "hardlinesfree", null, 1));
		 registerApp(new PromoApp(523, "Forget-Me-Not", "fmn", "fmnfree", null, 5));		
		 registerApp(new PromoApp(714, "Juggle", "juggle", "juggleforfree", "jugglexhd", 3));
		 registerApp(new PromoApp(775, "Juggle Soccer", "jugglefootball", "jugglefootballfree", null, 1));		
		 registerApp(new PromoApp(645, "Kiwanuka", "kiwanuka", null, null, 2));
		 registerApp(new PromoApp(2987, "Magnetic Shaving Derby", "msd", null, null, 1));
		 registerApp(new PromoApp(576, "Mixt", "mixthd", "mixtapprentice", "mixtxhd", 3));  
		 registerApp(new PromoApp(2123, "PolarStorm", "polarstormhd", null, null, 1));
		 registerApp(new PromoApp(389, "Spirit", "spirithd", null, "spiritxhd", 1));
		 registerApp(new PromoApp(356, "Super Soccer Champs", "ssc", "sscfree", null, 4));
		 registerApp(new PromoApp(598, "Tappy Lap", "tappylap", "tappylap", null, 1));	
		 registerApp(new PromoApp(710, "TileStorm", "tilestormhd", "tilestormlite", "tilestormxhd", 1));
		 registerApp(new PromoApp(2045, "TileStorm Eire", "tilestormeirehd", null, null, 1));	
		 registerApp(new PromoApp(462, "Whale Trail Frenzy", null, "com.ustwo.whaletrailfrenzy", null, 4));	

		// Shuffling changes from run to run which entry wins tier ties in findBestIndex.
		Collections.shuffle(apps, new Random(System.currentTimeMillis()));	
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		// Registered on the application context; any package added or removed refreshes every
		// entry and both counts.
		iXActivity.m_Activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshAll();				
			}
		}, filter);
		
		// Initial counts from the state each entry computed in its own constructor, before the
		// posted refreshes run.
		installedCount = 0;
		availableCount = 0;
		for (int i =0; i < apps.size(); i++)
		{
			PromoApp app  = apps.get(i);
	    	if (app.isAvailable())
	    	{
				availableCount++;
				if (app.isInstalled())
				{
				    installedCount++;
				}
	    	}
		}
		
		iXActivity.m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				CrossPromoManager.refreshAll();
				Handler handler = new Handler();
				// The Handler is created inside the UI-thread runnable, so the second refresh also
				// runs on the UI thread, 30,000 ms later.
				handler.postDelayed(new Runnable() {
					public void run() {
						CrossPromoManager.refreshAll();						
					}
				}, 30 * 1000);
				
			}
		});
	}
	
	private static void registerApp(PromoApp app)
	{
		// The own entry's full game is what the upsells open.
		if (app.isOwnPackage())
		{
			currentPackage = app.qualifyPackage(app.hdPackage);
		}
		// The own entry is never listed, so this app is never offered to itself; entries still
		// without a free package are dropped too.
		if (!app.isOwnPackage() && app.isAvailable())
		{
			apps.add(app);				
		}
	}	
	
	/**
	 * Lazily builds the single instance; the static lookups see no apps until this has been called
	 * once.
	 */
	public static CrossPromoManager getInstance()
	{
		if(instance == null)
		{
			instance = new CrossPromoManager();
		}

		return instance;
	}
	
	/**
	 * True when some entry holds a confirmed claim for origKey; otherwise it tries to record a
	 * pending offer for the key as a side effect and returns false.
	 */
	public static boolean isClaimed(final String origKey)
	{
		if (origKey == null) return false;
		// Check if this package is knowingly promoted?
		try
		{						
			for (int i =0; i < apps.size(); i++)
			{
				PromoApp app = apps.get(i);
				if (app.matchesClaim(origKey))
				{
				    return true;	
				}
			}
		}
		catch (Exception ex) {}
		
		// This package has NO awarded crosspromo asset?
		// Search for a possible app to promo:
		setPendingOffer(origKey, null);	
		return false;
	}	
	
	private static void setPendingOffer(final String origKey, final String knownTitle)
	{
		try
		{
			if (origKey == null) return; // Not anything to offer
			
			// A different package replaces the last offer only after 20-30 seconds, and then only at random
			boolean shouldAddKey = (lastPackage == null || (!origKey.equals(lastPackage)
					&& System.currentTimeMillis() - lastOfferTime > 20000 + Math.random() * 10000
					&& Math.random() > .66));
			
			// With an offer made 25 s ago, the random threshold falls below 25 s half the time and
			// the second draw passes about a third of the time, so roughly one call in six
			// replaces it; the same key as the last offer never passes.
			if (shouldAddKey && !BillingManager.isPurchased(origKey))
			{
				String title = knownTitle;
				if (title == null)
				{
					title = BillingManager.getTitle(origKey);
				}
				if (title != null)
				{					
					// Only records the offer, and only when some entry could take it; no claim is
					// saved until showGiftNotification or unlockApp.
					int bestIndex = findBestIndex(origKey);
					if (bestIndex != -1) // Available offer to make
					{
						lastOfferTime = System.currentTimeMillis();
						lastTitle = title;
						lastPackage = origKey;
					}
				}
			}			
		}
		catch (Exception ex) { }		
	}
	
	public static boolean isClaimable(final int appIndex, final String origKey)
	{
		try
		{
			// An out-of-range index throws inside the try and gives false.
			PromoApp app = apps.get(appIndex);			
			if (app.isAvailable())
			{
				boolean previouslyInstalled = app.wasPreviouslyInstalled();
				if (!previouslyInstalled)
				{
					return app.canClaim(origKey, true);
				}
			}			
		}
		catch (Exception ex) {}
		
		return false;
	}
	
	public static void boostApp(final int index)
	{
		if (index >= 0 && index < apps.size())
		{
			apps.get(index).openMarketWithCampaign("boost", null, null);
		}		
	}
	
	public static void unlockApp(final int index, final String origKey)
	{
		try
		{
			PromoApp app = apps.get(index);
			if (app != null)
			{
				// A 48-hour claim is saved before the store opens, so an install from this visit
				// can be confirmed by refreshState; origKey becomes utm_content.
				app.saveClaim(origKey, false);
				app.openMarketWithCampaign("unlock", origKey, null);				
			}			
		}
		catch (Exception ex) {}		
	}
	
	public static void reset()
	{
	}
	
	static public void scheduleGiftNotification() {
    	showGiftNotification();
	}
	
	static public void onGiftCheckRequested() {
    	showGiftNotification();
	}
	
	// Strips the "mango" and "free" suffixes from a package name
	public static String getBaseName(String packageName)
	{
		// "mango" is stripped before "free", so "xfreemango" becomes "x". For example
		// "com.jalmelia.gefree" becomes "com.jalmelia.ge".
		if (packageName.endsWith("mango"))
		{
			packageName = packageName.substring(0, packageName.lastIndexOf("mango"));
		}
		if (packageName.endsWith("free"))
		{
			packageName = packageName.substring(0, packageName.lastIndexOf("free"));
		}
		// After stripping, a name ending in that one listed base gets hd appended.
		if (packageName.endsWith("polarstorm"))
		{
			return packageName + "hd";
		}
		return packageName;
	}
	
	public static String getCurrentPackage()
	{
		return currentPackage;
	}
	
	public static String getOwnBaseName()
	{
		return getBaseName(iXActivity.m_Activity.getPackageName());
	}
	
	public static String getApplicationLabel()
	{
		// Returns null until checkInstallState has cached the package manager, or when the own
		// package is not found.
		if (packageManager != null)
		{
			try
			{
				ApplicationInfo info = packageManager.getApplicationInfo(iXActivity.m_Activity.getPackageName(), 0);
				if (info != null)
				{
					return (String) packageManager.getApplicationLabel(info);
				}
			}
			catch (PackageManager.NameNotFoundException ex) {}
		}
		return null;
	}
	
	public static String getApplicationTitle()
	{
		String label = getApplicationLabel();
		// E.g. "Game FREE" becomes "Game".
		if (label != null && label.endsWith(" FREE"))
		{
			return label.substring(0, label.lastIndexOf(" FREE"));
		}
		return label;
	}
	
	static public int findBestIndex(final String origKey)
	{
		int bestTier = 0;
		int bestIndex = -1;
		try
		{
			// Step: Find best available app
			for (int i =0; i < apps.size(); i++)
			{
				PromoApp app = apps.get(i);
				if (app.isAvailable())
				{
					boolean previouslyInstalled = app.wasPreviouslyInstalled();
					if (!previouslyInstalled)
					{
						// New app, check other fields as well
						boolean satisfied = app.canClaim(origKey, false); 
						if (satisfied)
						{
							int thisTier = app.getTier();
							// Strictly greater, so among equal tiers the first in the shuffled
							// list wins: tier-3 entries at 2 and 5 give 2. bestTier starts at 0,
							// so any claimable entry with a positive tier can win, and -1 means
							// none.
							if (thisTier > bestTier)
							{
								bestTier = thisTier;
								bestIndex = i;
							}					
						}
					}
				}
			}
		}
		catch (Exception ex) {}
		return bestIndex;
	}
	
	private static void showGiftNotification() {
    	try
    	{
    		// Once one call passes, notifyShown stays true and later calls skip the cooldown.
    		if (EngineSettings.tryAcquireCooldown("XPI_NOTIFY_OFFER", 18) || notifyShown)
    		{
    			notifyShown = true;
    			if (lastPackage != null)
    			{
    				if (lastTitle != null)
    				{
    		        	if (!BillingManager.isPurchased(lastPackage))
    		        	{
    						int index = findBestIndex(lastPackage);
    						if (index != -1)
    						{
    					    	PromoApp promoApp = apps.get(index);
    					    	if (promoApp != null)
    					    	{
    					    		// A non-permanent claim lasts 48 hours.
    					    		promoApp.saveClaim(lastPackage, false);
    					    		    						    	                
    					    		// THREE_HOURS is 10,800 seconds; a scale of 1500 gives
    					    		// 16,200,000 ms, four and a half hours.
    					    		final long THREE_HOURS = 60 * 60 * 3;
    					    		// Between three and six hours, in milliseconds
    					    		long randomScale = 1000 + (long) (Math.random() * 1000);
    					    		long finaldelay = THREE_HOURS * randomScale;
    					    		long scheduledTime = System.currentTimeMillis() + finaldelay;	    	
    					    		String reason = "ixpromo";
    					    		String finalTitle = lastTitle;
    					    		// Text from the first '(' on is dropped, e.g. "Gem Pack (x5)"
    					    		// becomes "Gem Pack".
    					    		if (lastTitle.contains("("))
    					    		{
    					    			finalTitle = lastTitle.substring(0, lastTitle.indexOf('(')).trim();
    					    		}
    					    		String title = "FREE Gift: Unlock "+ tX.T(finalTitle);
    					    		String msg = "Download and Play " + promoApp.getTitle() + " to collect your FREE Unlock!";

    					    		iXActivity.initService(scheduledTime, reason, title, msg, promoApp.getPackageName());
    					    	}	    					    
    						}	    					    			    						    		        	
    		        	}
    				}
    			}					    		
    		}	    
    	}
    	catch (Exception ex) {}
	}	
}
