/*
 * Invites players to help translate the game by email. reset builds an action that opens an email
 * draft, then asks first: through a plain dialog when a PlayGamesManager session is active, or
 * through a sign-in prompt otherwise. The offer appears only while helpCount is zero or less and
 * tX.isTranslationNeeded() returns true; otherwise reset does nothing. updateText thanks the
 * player once helpCount is positive, and otherwise advertises the 50000 maximum.
 */
package com.jalmelia.achievements;

import android.content.Intent;

import com.jalmelia.translate.tX;

public class TranslationBoost extends Boost
{
	private static int helpCount = 0;
	private static String extraNote = null;
	private static String replyNote = null;
	
	public TranslationBoost(String text, Integer icon)
	{
		super(text, icon, 50000);
	}

	public static int getHelpCount()
	{
		return helpCount;
	}

	@Override
	public int getMaxValue()
	{
		return 50000;
	}

	@Override
	public int getValue()
	{
		return getHelpCount();
	}
	
	@Override
	public void reset()
	{
		if(helpCount <= 0 && tX.isTranslationNeeded())
		{
			// The same action is handed to both prompts, each with null as the callback that
			// follows it.
			Runnable action = new Runnable()
			{
				@Override
				public void run()
				{
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"translate@games.example"} );
					// The subject ends with the part of the package name after its last dot; a
					// name with no dot gives the whole name, because lastIndexOf returns -1 and
					// substring then starts at 0.
					String subject = "Translation Help - " + EngineSettings.getUserLanguage() + " - " + iXActivity.m_Activity.getPackageName().substring(iXActivity.m_Activity.getPackageName().lastIndexOf(".") + 1);
					
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					emailIntent.setType("plain/text");

					String comment = "I'd be willing to help translate the game into [insert language].";
					
					// Each optional note is appended after a blank line only when it is set.
					if(extraNote != null)
					{
						comment += "\n\n" + extraNote;
					}
					
					if(replyNote != null)
					{
						comment += "\n\n" + replyNote;
					}

					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, comment);

					iXActivity.m_Activity.startActivity(emailIntent);
				}
			};

			if(PlayGamesManager.isActiveSession())
			{
				DialogHelper.showAlertDialog(iXActivity.m_Activity, "Translation Improvement", "We'd appreciate help in improving the translation into your language.\n\nWould you be able to help us?", "Yes, I'd like to help", "No, thanks", action, null);
			}
			else
			{
				PlayGamesManager.showSignInPrompt("We'd appreciate help in improving the translation into your language.\n\nWould you be able to help us?\n\nYou must be signed into Google Play Games in order to help us. Sign in now?", action, null);
			}
		}
	}

	@Override
	public void updateText()
	{
		if(helpCount > 0)
		{
			title = "Thanks for helping translate!\n(" + BoostManager.formatAmount(helpCount) + ")";
		}
		else
		{
			String max = BoostManager.formatAmount(getMaxValue());

			title = "Help us translate the game\n(" + "Up to " + max + ")";
		}
	}

	@Override
	public boolean isFairPlay()
	{
		if(EngineSettings.getBoolean("GPGSBTALWAYS"))
		{
			return false;
		}
		
		return false;
	}
}
