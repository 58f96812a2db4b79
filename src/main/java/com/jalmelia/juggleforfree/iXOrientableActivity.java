/*
 * A short-lived Activity that requests portrait or landscape from its "orient" extra, then, 100 ms
 * after creation, carries out one command from its extras: sending an email, launching a URL, or
 * showing a yes/no, link or OK dialog. The current instance, the extras and a pending-finish flag
 * are kept in static fields, so the dialog handlers and the delayed Runnable can reach them.
 * onDestroy clears these fields only for the instance that owns them. Once a command has run, the
 * flag makes the next onResume finish the activity, such as when the user returns from the
 * launched screen.
 */
package com.jalmelia.juggleforfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.jalmelia.achievements.iXActivity;

public class iXOrientableActivity extends Activity
{
	private static iXOrientableActivity m_Instance = null;

	private static Bundle m_Extra = null;
	private static boolean m_PendingFinish = false;
	// 1 = landscape, 0 = portrait
	private static int m_Orientation = 0;

	/**
	 * Yes finishes this activity with RESULT_OK and opens url through ACTION_VIEW. No finishes it
	 * with RESULT_CANCELED. Both rely on m_Instance having been set in onCreate.
	 */
	private static void showLinkDialog(final String title, final String message, final String url)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Instance);

		builder.setCancelable(false);

		builder.setTitle(title);
		builder.setIcon(R.drawable.icon);
		builder.setMessage(message);

		// Return the answer in the callback

		builder.setPositiveButton("Yes, please", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				iXOrientableActivity.m_Instance.setResult(Activity.RESULT_OK);
				dialog.dismiss();
				iXOrientableActivity.m_Instance.finish();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(url));
				iXOrientableActivity.m_Instance.startActivity(browserIntent);
			}
		});

		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				iXOrientableActivity.m_Instance.setResult(Activity.RESULT_CANCELED);
				dialog.dismiss();
				iXOrientableActivity.m_Instance.finish();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}

	/**
	 * Each step of the positive button is guarded separately, so a missing instance or dialog does
	 * not stop the remaining steps. The negative button exists only when no is non-null, which is
	 * how okdialog gets a single Ok button.
	 */
	private static void showYesNoDialog(final String title, final String message, final String yes, final String no)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Instance);

		builder.setCancelable(false);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(R.drawable.icon);

		builder.setPositiveButton(yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				try
				{
					if (iXOrientableActivity.m_Instance != null)
					{
						iXOrientableActivity.m_Instance.setResult(Activity.RESULT_OK);
					}
				}
				catch (Exception ex)
				{
				}

				try
				{
					if (dialog != null)
					{
						dialog.dismiss();
					}
				}
				catch (Exception ex)
				{
				}

				try
				{
					if (iXOrientableActivity.m_Instance != null)
					{
						iXOrientableActivity.m_Instance.finish();
					}
				}
				catch (Exception ex)
				{
				}
			}
		});

		if (no != null)
		{
			builder.setNegativeButton(no, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					iXOrientableActivity.m_Instance.setResult(Activity.RESULT_CANCELED);
					dialog.dismiss();
					iXOrientableActivity.m_Instance.finish();
				}
			});
		}

		AlertDialog dialog = builder.create();
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The extras are kept in a static field so the delayed launcher can read the keys specific
		// to each command.
		m_Extra = getIntent().getExtras();
		String orientation = null;
		String command = null;

		if (m_Extra != null)
		{
			orientation = m_Extra.getString("orient");
			command = m_Extra.getString("command");
		}

		// Both command and orient must be present. Otherwise the else branch reports to iXActivity
		// and finishes at once.
		if ((command != null) && (orientation != null))
		{
			m_PendingFinish = false;

			m_Instance = this;
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// A bare SurfaceView is the only content this activity shows.
			setContentView(new SurfaceView(this));

			super.onCreate(savedInstanceState);

			if ((orientation != null) && (orientation.equals("landscape")))
			{
				m_Orientation = 1;
			}
			else
			{
				m_Orientation = 0;
			}

			// The orientation is requested from the "orient" extra: landscape when it was
			// "landscape", otherwise portrait.
			if (m_Orientation != 0)
			{
				m_Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				m_Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// For example, command "okdialog" with orient "landscape" requests landscape and then
			// shows a single-button dialog.
			final String pendingCommand = command;

			// Runs 100ms later via a Handler, after onCreate has returned.
			Runnable launcher = new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if (pendingCommand.equals("email"))
						{
							String to = iXOrientableActivity.m_Extra.getString("to");
							String subject = iXOrientableActivity.m_Extra.getString("subject");
							String mesg = iXOrientableActivity.m_Extra.getString("body");

							final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

							// EXTRA_EMAIL takes a String array, so the single address is wrapped
							// in one.
							emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
							emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
							emailIntent.setType("plain/text");
							emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mesg);

							startActivity(emailIntent);
						}
						else if (pendingCommand.equals("launch"))
						{
							String action = iXOrientableActivity.m_Extra.getString("action");
							String url = iXOrientableActivity.m_Extra.getString("url");

							// A null url makes Uri.parse throw, and a URL that no app handles
							// makes startActivity throw; both land in the catch below.
							Intent launchIntent = new Intent(action);
							launchIntent.setData(Uri.parse(url));
							startActivity(launchIntent);
						}
						else if (pendingCommand.equals("yesnodialog"))
						{
							String title = iXOrientableActivity.m_Extra.getString("title");
							String message = iXOrientableActivity.m_Extra.getString("message");
							String yes = iXOrientableActivity.m_Extra.getString("positivebutton");
							String no = iXOrientableActivity.m_Extra.getString("negativebutton");

							iXOrientableActivity.showYesNoDialog(title, message, yes, no);
						}
						else if (pendingCommand.equals("linkdialog"))
						{
							String title = iXOrientableActivity.m_Extra.getString("title");
							String message = iXOrientableActivity.m_Extra.getString("message");
							String link = iXOrientableActivity.m_Extra.getString("url");

							iXOrientableActivity.showLinkDialog(title, message, link);
						}
						else if (pendingCommand.equals("okdialog"))
						{
							String title = iXOrientableActivity.m_Extra.getString("title");
							String message = iXOrientableActivity.m_Extra.getString("message");

							iXOrientableActivity.showYesNoDialog(title, message, "Ok", null);
						}
						else if (pendingCommand.equals("null"))
						{
							// The "null" command only finishes the activity.
							if (iXOrientableActivity.m_Instance != null)
							{
								iXOrientableActivity.m_Instance.finish();
							}
						}

						// This is reached for any command, including an unrecognised one that
						// launched nothing. In every such case, the activity finishes on its next
						// onResume.
						iXOrientableActivity.m_PendingFinish = true;
					}
					catch (Exception ex)
					{
						// A command that fails reports back to iXActivity and finishes, as a
						// missing one does.
						if (iXActivity.m_Activity != null)
						{
							iXActivity.NotifyOption(65123, 1);
						}
						finish();
					}
				}
			};

			// The Handler is created on the main thread, so the command runs on the UI thread
			// after a 100 ms delay.
			new Handler().postDelayed(launcher, 100);
		}
		else
		{
			if (iXActivity.m_Activity != null)
			{
				iXActivity.NotifyOption(65123, 1);
			}

			super.onCreate(savedInstanceState);
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Clears the static state so that a later launch starts fresh, unless a later launch
		// already holds it.
		if (m_Instance == this)
		{
			m_PendingFinish = false;
			m_Instance = null;
			m_Extra = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The flag is true only after the launcher has run. The onResume that follows creation
		// therefore does not finish the activity, while a later one does.
		if (m_PendingFinish == true)
		{
			this.finish();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
}
