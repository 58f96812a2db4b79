/*
 * Storage and display helpers for the activity: requesting a backup, finding the external cache
 * and the public Pictures folder, correcting the display rotation reported by one device, and
 * asking the media scanner to index a picture. getPicturePath returns the folder and schedules a
 * scan of the named file 6000 ms later.
 */
package com.jalmelia.achievements;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import java.io.File;

public class StorageHelper
{
	public void notifyBackup(Context context)
	{
		if (context != null)
		{
			BackupManager bm = new BackupManager(context);
			bm.dataChanged();
		}
	}

	public String getCachePath(Context context)
	{
		String cachePath = null;
		try
		{
			File cacheDir = context.getExternalCacheDir();
			if (cacheDir != null)
			{
				cachePath = cacheDir.toString();
			}
		}
		catch (Exception exc)
		{
		}

		// This is null when external storage offers no cache directory or the lookup throws.
		return cachePath;
	}

	private static boolean nvidiaChecked = false;
	private static boolean nvidiaFixed = false;
	private static int fixedRotation = 0;

	public int getFixedRotation(Display display)
	{
		int rotation = display.getRotation();
		// Only a reported ROTATION_0 is changed; the device check runs once and its result stays
		// in the statics.
		if (rotation == Surface.ROTATION_0)
		{
			if (!nvidiaChecked)
			{
				// Both are case-sensitive substring checks, and a match reports ROTATION_0 as
				// ROTATION_90.
				if (Build.MANUFACTURER.contains("nvidia") && Build.DEVICE.contains("harmony"))
				{
					nvidiaFixed = true;
					fixedRotation = Surface.ROTATION_90;
				}
				nvidiaChecked = true;
			}

			if (nvidiaFixed)
			{
				rotation = fixedRotation;
			}
		}

		return rotation;
	}

	public String getPicturePath(int pathId, String fileName)
	{
		String picturePath = null;
		File pictureFolder = null;
		try
		{
			// Only pathId 1 is recognised; any other value returns null.
			if (pathId == 1)
			{
				pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				final String scanPath = pictureFolder + "/" + fileName;

				iXActivity.m_Activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Runnable scanTask = new Runnable()
						{
							@Override
							public void run()
							{
								scanMediaFile(scanPath);
							}
						};
						// The Handler is created inside runOnUiThread, so the delayed scan runs on
						// the main thread.
						new Handler().postDelayed(scanTask, 6000);
					}
				});
			}

			if (null != pictureFolder)
			{
				try
				{
					pictureFolder.mkdirs();
				}
				catch (Exception e)
				{
				}

				// The returned path is the folder itself, without fileName.
				picturePath = pictureFolder.toString();
			}
		}
		catch (Exception exc)
		{
		}

		return picturePath;
	}

	public static void scanMediaFile(String path)
	{
		MediaScannerConnection.scanFile(iXActivity.m_Activity,
				new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener()
				{
					@Override
					public void onScanCompleted(String path, Uri uri)
					{
					}
				});

		// Before Jelly Bean, a media-mounted broadcast for the whole external storage is also
		// sent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			iXActivity.m_Activity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
		}
	}
}
