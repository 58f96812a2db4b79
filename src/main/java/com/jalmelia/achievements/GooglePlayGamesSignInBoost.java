/*
 * Rewards signing in to Google Play Games: the value is the full award once the award flag is set
 * and a session is active, and zero otherwise. Outside mode 6 the flag starts set; in mode 6 it is
 * loaded from the BGPGSI_AWARDED setting, which markAwarded writes.
 */
package com.jalmelia.achievements;

import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

public class GooglePlayGamesSignInBoost extends Boost
{
	public static int awardAmount = 5000;
	private static boolean awarded = false;
	
	public GooglePlayGamesSignInBoost(String text, Integer icon)
	{
		// The text argument is ignored in favour of a fixed label, and computeAward runs before
		// the flag is loaded.
		super("Google Play Games Sign In", icon, computeAward());
		
		if(BoostManager.getMode() != 6)
		{
			awarded = true;
		}
		else
		{
			awarded = EngineSettings.getBoolean("BGPGSI_AWARDED");
		}
	}
	
	public static boolean isAwarded()
	{
		return awarded;
	}
	
	public static void markAwarded()
	{
		awarded = true;
		
		EngineSettings.setBoolean("BGPGSI_AWARDED", awarded);
	}

	/**
	 * Mode 6 overwrites the static awardAmount with 5760 when hasDoubleAward() is true and with
	 * 2880 otherwise; other modes keep 5000.
	 */
	private static int computeAward()
	{
		if(BoostManager.getMode() == 6)
		{
			if(PlayGamesManager.hasDoubleAward())
			{
				awardAmount = 5760;
			}
			else
			{
				awardAmount = 2880;
			}
		}
		
		return awardAmount;
	}

	@Override
	public int getValue()
	{
		if(awarded && PlayGamesManager.isActiveSession())
		{
			return getMaxValue();
		}
		
		return 0;
	}

	@Override
	public void reset()
	{
		PlayGamesManager.openSignIn();
	}
	
	@Override
	public void updateText()
	{
		int value = getValue();
		
		String max = BoostManager.formatAmount(getMaxValue());
		String coins = BoostManager.formatAmount(value);
		
		// A full award shows only the amount; anything else, including 0 when signed out, shows "0
		// of max".
		if(value == getMaxValue())
		{
			title = tX.T(label) + "\n(" + coins + ")";
		}
		else
		{
			title = tX.T(label) + "\n(" + coins + " of " + max + ")";
		}
	}
	
	@Override
	public boolean isFairPlay()
	{
		return mX.IsPlayingFair() && !iXActivity.m_Activity.getPackageName().contains("amazon");
	}
}
