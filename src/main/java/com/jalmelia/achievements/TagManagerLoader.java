/*
 * Loads a remote configuration container once per process and serves string values from it, such
 * as the free-package lookup in CrossPromoManager. Constructing any instance starts the load from
 * a bundled default container, and the result callback stores the holder. getString returns the
 * fallback until the holder arrives or when a lookup throws.
 */
package com.jalmelia.achievements;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.jalmelia.juggleforfree.R;

import java.util.concurrent.TimeUnit;

public class TagManagerLoader {
	private static boolean initialized = false;
	private static ContainerHolder containerHolder = null;
	public TagManagerLoader() {
		if (!TagManagerLoader.initialized)
		{
			TagManagerLoader.initialized = true;
			TagManager mgr = TagManager.getInstance(iXActivity.m_Activity);
			PendingResult<ContainerHolder> pendingResult = mgr.a("GTM-XXXXXX", R.raw.ix_default_container);
			// The result is awaited for up to 60 seconds; the stored holder is what getString
			// reads.
			pendingResult.setResultCallback(new ResultCallback<ContainerHolder> () {
				@Override
				public void onResult(ContainerHolder containerHolder) {
					TagManagerLoader.containerHolder = containerHolder;
					if (!containerHolder.getStatus().e()) {
					}
				}
			}, 60, TimeUnit.SECONDS);

		}
	}
	
	public static String getString(String key, String fallback)
	{
	    try
	    {
	        if (TagManagerLoader.containerHolder != null)
	            return TagManagerLoader.containerHolder.getContainer().getString(key);
	    }
	    catch (Exception ex)
	    {}
	    return fallback;
	}
}
