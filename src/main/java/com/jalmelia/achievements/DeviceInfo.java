/*
 * Reads two device facts through the current activity: the app's first install time in
 * milliseconds since the epoch, which is 0 when the package lookup fails, and whether the UI mode
 * type is television.
 */
package com.jalmelia.achievements;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

public class DeviceInfo
{
	public long getInstallTime()
	{
		long installTime = 0;
		try
		{
			PackageInfo packageInfo = iXActivity.m_Activity.getPackageManager().getPackageInfo(iXActivity.m_Activity.getPackageName(), 0);
			installTime = packageInfo.firstInstallTime;
		}
		catch (Exception exc)
		{
		}
		return installTime;
	}

	public boolean isTelevision()
	{
		UiModeManager uiManager = (UiModeManager)iXActivity.m_Activity.getSystemService(Context.UI_MODE_SERVICE);
		return (uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
	}
}
