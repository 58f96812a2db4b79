/*
 * Loads a Tag Manager container once and reads typed values from it, falling back to the caller's
 * defaults. The first constructed instance starts the load with a bundled default container from
 * resources and a 5-second timeout. The callback stores the holder in the static field the getters
 * share. Until then, or on any exception, each getter returns its default and getLastRefreshTime
 * returns 0. pushEvent writes to the data layer without needing the container.
 */
package com.jalmelia.ads;

import android.app.Activity;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.jalmelia.achievements.iXActivity;
import com.jalmelia.juggleforfree.R;

import java.util.concurrent.TimeUnit;

public class RemoteConfig
{
    private static ContainerHolder container = null;
    private static boolean initialized = false;
    
    
    public static double getDouble(String key, double defaultValue)
    {
        double result = defaultValue;
        try
        {
            if (container != null)
                result = container.getContainer().getDouble(key);
        }
        catch (Exception e) {}
        
        return result;
    }
    
    
    /**
     * The long value is narrowed by a cast, so values outside int range lose their high bits.
     */
    public static int getInt(String key, int defaultValue)
    {
        int result = defaultValue;
        try
        {
            if (container != null)
                result = (int)container.getContainer().getLong(key);
        }
        catch (Exception e) {}

        return result;
    }
    
    
    public static boolean getBoolean(String key, boolean defaultValue)
    {
        boolean result = defaultValue;
        try
        {
            if (container != null)
                result = container.getContainer().getBoolean(key);
        }
        catch (Exception e) {}
        
        return result;
    }
    
    
    public static long getLastRefreshTime()
    {
        long result = 0;
        try
        {
            if (container != null)
                result = container.getContainer().getLastRefreshTime();
        }
        catch (Exception e) {}

        return result;
    }
    
    
    public static void pushEvent(String key, String value)
    {
        try {
            // Pushes a one-entry map of key to value.
            TagManager.getInstance(iXActivity.m_Activity).getDataLayer().push(DataLayer.mapOf(new Object[] { key, value }));
        }
        catch (Exception e) {
        }
    }
    
    
    /**
     * The flag is set before the load starts, so a failed attempt is never retried.
     */
    public RemoteConfig()
    {
        if (!initialized)
        {
            try
            {
                initialized = true;
                Activity activity = iXActivity.m_Activity;
                TagManager tm = TagManager.getInstance(activity);

                tm.a("GTM-XXXXXXX", R.raw.mx_default_container).setResultCallback(new ResultCallback<ContainerHolder>()
                {
                    public void onResult(ContainerHolder loadedContainer) 
                    {
                        // The holder is stored before its status is checked, so the getters read
                        // from it in every case.
                        container = loadedContainer;
                        if (loadedContainer.getStatus().e())
                        {
                            loadedContainer.setContainerAvailableListener(new ContainerHolder.ContainerAvailableListener()
                            {
                                public void onContainerAvailable(ContainerHolder holder, String version)
                                {
                                }
                            });
                        }
                    }
                }, 5, TimeUnit.SECONDS);
            }
            catch (Exception e) {
            }
        }
    }
}
