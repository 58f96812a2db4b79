/*
 * Full-screen player for a video bundled as a raw resource, followed by a prompt to open another
 * app's store page. onCreate reads the title, package, file name and free flag from the intent
 * extras and starts playback. When playback completes, the completion listener calls
 * showDownloadPrompt. Every choice in the prompt finishes the activity, after opening the store
 * page or posting a reminder notification where chosen. onPause and onResume pause and restart
 * playback through the paused flag, and the back button is gated.
 */
package com.jalmelia.juggleforfree;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.jalmelia.achievements.AppUtils;
import com.jalmelia.achievements.DialogHelper;
import com.jalmelia.achievements.EngineSettings;
import com.jalmelia.achievements.iXActivity;
import com.jalmelia.ads.mX;

public class iXVideoActivity extends Activity 
{
	/**
	 * Set to this in onCreate so the dialog runnables can finish the activity.
	 */
	private iXVideoActivity activity = null;
	private VideoView videoView = null;
	private boolean paused = false;

	
	/**
	 * With a missing title or package there is nothing to offer, so the activity closes without a
	 * dialog. The free flag changes only the wording, and the store link carries the last segment
	 * of this app's package as its campaign.
	 */
	private void showDownloadPrompt(final String appTitle, final String packageName, final boolean isFree) 
	{
		if (appTitle == null || packageName == null) {
			finish();
			return;
		}
				
		String title = "Download " + appTitle + "?";
		String message = "";
					
		if (isFree) {
			message = "Players who enjoyed this game also enjoyed " + appTitle + " which you don't currently have on your device.";
			message += " Would you like to download " + appTitle + " for free now? ";
		}
		else {
			message = "Players who enjoyed this game also enjoyed " + appTitle + " which you don't currently have on your device.";
			message += " Would you like more information on " + appTitle + " now? ";
		}
				
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3Dinapp%26utm_medium%3Dxsellv%26utm_campaign%3D" + getPackageName().substring(getPackageName().lastIndexOf(".") + 1)));

		Runnable yes = new Runnable() 
		{
			public void run()
			{
				// The activity is finished whether or not starting the store activity throws.
				try {
					if (intent != null)
						startActivity(intent);
					if (activity != null)
						activity.finish();
				}
				catch (Exception e) {
					if (activity != null)
						activity.finish();
				}
			}
		};


		Runnable no = new Runnable() 
		{
			public void run()
			{
				try {
					if (activity != null)
						activity.finish();
				}
				catch (Exception e) {
				}
			}
		};


		Runnable later = new Runnable() 
		{
			public void run()
			{
				try {
					if (intent != null)
						AppUtils.showNotification("Northwind Studio", "Check out " + appTitle + " on Google Play", appTitle, intent);
					if (activity != null)
						activity.finish();
				}
				catch (Exception e) {
				}
			}
		};


		// later is passed second and no third, matching the order of the button labels.
		DialogHelper.showThreeButtonDialog(
				activity, 
				title.trim(), 
				message.trim(), 
						"Yes, please", 
						"Remind me later in notification bar", 
						"No thanks", 
						yes, 
						later, 
						no,
				false
				);
	}

	
	/**
	 * Back is ignored until 15 seconds have played, unless the stats count is 5 or less; even then
	 * it closes only while mX.IsPlayingFair() returns true.
	 */
	public void onBackPressed() 
	{		
		if ((videoView != null && (videoView.getCurrentPosition() >= 15000)) || (EngineSettings.getStatsCount() <= 5))
		{
			if (mX.IsPlayingFair())
				super.onBackPressed();
		}
	}
	
	
	public void onCreate(Bundle savedInstanceState) 
	{
		activity = this;
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		
		Bundle bundle = getIntent().getExtras();
		final String appTitle = bundle.getString("apptitle");
		final String packageName = bundle.getString("pn");
		String fileName = bundle.getString("filename");
		final boolean isFree = bundle.getBoolean("isfree");

		iXActivity.AnalyticsTrack("Video", "FN", fileName);
		
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout frame = new FrameLayout(this);
		frame.setLayoutParams(frameParams);

		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		videoView.setLayoutParams(lp);
		frame.addView(videoView);

		
		try {
			String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + activity.getPackageName() + "/raw/" + fileName;
			videoView.setVideoURI(Uri.parse(uriPath));	
		}
		catch (Exception e) {
		}

		
		videoView.setOnErrorListener(new OnErrorListener() 
		{  
			// Returning false leaves the error to VideoView's own handling.
			public boolean onError(MediaPlayer mp, int what, int extra) 
			{
				return false;  
			}  
		});
		
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mediaPlayer)
			{
				showDownloadPrompt(appTitle, packageName, isFree);
			}
		});
		
		setContentView(frame);
		getWindow().getDecorView().setBackgroundColor(Color.BLACK);
		
		// Playback is requested at once, and VideoView begins playing when the resource is
		// prepared.
		videoView.start();
	}
	
	
	protected void onPause()
	{
		// The flag records that the player was paused here, so onResume plays it on.
		if ((videoView != null) && videoView.isPlaying() && videoView.canPause() && !paused)
		{
			videoView.pause();
			paused = true;
		}

		super.onPause();
	}
	
	
	protected void onResume()
	{
		super.onResume();

		// Plays on from where onPause paused the video.
		if ((videoView != null) && paused)
		{
			videoView.start();
			paused = false;
		}
	}
	
	
	protected void onDestroy()
	{		
		super.onDestroy();
	}
	
	
	@SuppressWarnings("deprecation")
    public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
}
