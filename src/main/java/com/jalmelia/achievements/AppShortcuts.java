/*
 * Registers the app's launcher shortcuts on devices at API level 25 or above. addShortcuts
 * resolves one drawable for both icons, builds two ShortcutInfo entries that each open an
 * ACTION_VIEW intent, and hands the list to ShortcutManager in a single call. Any exception is
 * swallowed, so a failure leaves the shortcuts unchanged and is never reported to the caller.
 */
package com.jalmelia.achievements;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class AppShortcuts {
	public static void addShortcuts(Activity activity) {
		try {
			
			// ShortcutManager exists only from API 25 (N_MR1); on older releases the method does
			// nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
			
			final ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
			
			Resources r = activity.getResources();
			// getIdentifier returns 0 when no drawable of that name exists, and that 0 is what
			// triggers the fallback to "icon" on the next line.
			int iconId = r.getIdentifier("ricon", "drawable", activity.getPackageName());
			if (iconId == 0) { iconId = r.getIdentifier("icon", "drawable", activity.getPackageName()); }
			
			List<ShortcutInfo> shortcutList = new ArrayList<ShortcutInfo>();
			
			// The ids "j" and "b" identify the entries. setDynamicShortcuts replaces the whole
			// dynamic set, so calling this again updates these two rather than adding copies.
			ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, "j")
			  .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Pinefield")))
			  .setShortLabel("Pinefield Games")
			  .setLongLabel("More Games by Pinefield")
			  .setIcon(Icon.createWithResource(activity, iconId))
			  .build();
			  shortcutList.add(shortcut);
			  
			 // The target URL is built from the running package name, so each app using this class
			 // points at its own testing page.
			 ShortcutInfo shortcut2 = new ShortcutInfo.Builder(activity, "b")
			  .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/" + activity.getPackageName())))
			  .setShortLabel("Beta Channel")
			  .setLongLabel("Opt into or out of beta testing this game.")
			  .setIcon(Icon.createWithResource(activity, iconId))
			  .build();
			  shortcutList.add(shortcut2);
			  
			shortcutManager.setDynamicShortcuts(shortcutList);
			
			}
			
		} catch (Exception e) {
		}
	}
}
