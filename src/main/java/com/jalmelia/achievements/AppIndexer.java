/*
 * Keeps one shared app-indexing client and reports to the indexing API which screen the user is
 * viewing, one view at a time. connect builds the client once, derives the deep-link base URI and
 * the title suffix from the app and developer names, and records a deep-link id from the launching
 * intent. startView and endView bracket each view, and disconnect closes any open view before
 * dropping the client. All state is static and shared by every caller, and the methods that touch
 * the client swallow their exceptions.
 */
package com.jalmelia.achievements;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

import unnamed.ViewAction;
import unnamed.AppIndexApi;

public class AppIndexer {

    private static GoogleApiClient client = null;
    private static Uri baseUri = null;
    private static String titleSuffix = " ( Acme Games )";
    /**
     * Id of the view now open; startView compares against it and endView clears it.
     */
    private static String lastViewedId = null;
    private static ViewAction currentAction = null;
    private static String deepLink = null;
    
    public static void disconnect() {
    	try
    	{
    		if (client != null)
    		{
	    		if (currentAction != null) // Some action has been started.
	    		{
	    			// The open view is reported as ended before the client it was started on goes
	    			// away.
	    			endView();
	    		}
	    		
	    		client.disconnect();
	    		client = null;
    		}
    	}
    	catch (Exception ex) {}
    }
    
    public static void connect(Activity activity) {
    	try
    	{
    		if (client == null)
    		{
	    		client = new GoogleApiClient.Builder(activity).addApi(AppIndexApi.API).build();
	    		client.connect();

	    		baseUri = Uri.parse("android-app://" + activity.getPackageName() + "/deeplink/");
	    		
	    		String appName = AppUtils.getAppName(activity);
	    		// The suffix reads " (AppName : fixed label / Developer)", dropping the developer
	    		// part when it is null, and is appended to each view title.
	    		String baseTitle = " (" + appName;
	    		baseTitle += " : Acme Games";
	    		String developerName = AppUtils.getDeveloperName(activity);
	    		if (developerName != null)
	    		{
	    			baseTitle += " / " + developerName;
	    		}
	    		baseTitle += ")";
	    		titleSuffix = baseTitle;

	    		currentAction = null;
    		}
    		
    	}
    	catch (Exception ex) {}
		
    	// This block runs on every connect, even when the client already existed, so each
    	// launching intent can set deepLink.
    	try
    	{
			
			Intent intent = activity.getIntent();
	        
			if (intent != null)
			{
		        Uri data = intent.getData();
		        String scheme = null;
		        
		        if (data != null)
		        {
		        	scheme = data.getScheme();
		        	if (scheme != null)
		        	{
		        		if (scheme.equals("deeplink"))
		        		{
		        			deepLink = data.getLastPathSegment();
		        		}
		        	}			        	
		        }
			}
    	}
    	catch (Exception e) {}
	}
    
    public static void startDefaultView(final String title, final String cid)
    {
    	startView(title, cid, "m");
    }
    
    public static void startView(final String title, final String cid, final String type)
    {    	
    	try
    	{
			if (client != null)
			{
		    	// A repeated start for the id already open is ignored; a different id closes the
		    	// open view first.
		    	if (lastViewedId == null || !cid.equals(lastViewedId))
		    	{
		    		if (currentAction != null)
		    		{
		    			endView();
		    		}
		    		
		    		// With type m and cid 42 the URI is the base followed by m/42.
		    		Uri currentUri = baseUri.buildUpon().appendPath(type).appendPath(cid).build();
		    		currentAction = ViewAction.create(  ("http://schema.org/ViewAction"),			  
		                    (title + titleSuffix),
		                    currentUri);
		    		
		    		lastViewedId = cid; 
		    		AppIndexApi.indexApi.start(client, currentAction);		    					    					    						    	
		    	}
			}
    	}
    	catch (Exception ex) {}
    }

	/**
	 * One-shot match: true and the link is cleared only on an exact match, so a second call with
	 * the same value returns false.
	 */
	public static boolean consumeDeepLink(String uri) {
		boolean matched = false;
		if (deepLink != null && uri != null && deepLink.equals(uri))
		{
			deepLink = null;
			matched = true;
		}
		return matched;
	}
	
    public static void endView()
    {
    	try
    	{
			if (currentAction != null && client != null) // A view has started?
			{
				AppIndexApi.indexApi.end(client, currentAction);
				currentAction = null;
				// Clearing the id lets the same cid be started again later.
				lastViewedId = null;
			}    		    			
    	}
    	catch (Exception ex) {}
    }	

	public static boolean hasDeepLink()
	{
		return deepLink != null;
	}

}
