/*
 * Launcher entry that loads the native libraries, hands off to the iXActivityProxy activity in the
 * same package, and closes itself. When started with FLAG_ACTIVITY_BROUGHT_TO_FRONT it finishes at
 * once, so bringing an existing task forward does not start the proxy again.
 */
package com.jalmelia.juggleforfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class juggleforfree extends Activity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
            return;
        }

		// Load the native libraries; a failure to load is ignored here.
		try
		{
			System.loadLibrary("OpenAL");
			System.loadLibrary("Juggle");
		}
		catch (Throwable e)
		{
		}
		
		Intent intent = new Intent();
		String packageName = getPackageName();
		// The target is named by string, so it resolves only if that activity is declared under
		// this package.
		intent.setClassName(packageName, packageName + ".iXActivityProxy");
		startActivity(intent);	
		finish();
	}

}
