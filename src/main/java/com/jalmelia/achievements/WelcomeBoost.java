/*
 * Grants a one-time welcome bonus whose value is the full award once the BWB_AWARDED flag is set,
 * and tapping the boost sets and saves that flag. It reports fair play only in mode 6 and when
 * mX.IsPlayingFair() is true.
 */
package com.jalmelia.achievements;

import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

public class WelcomeBoost extends Boost
{
	public static int award = 100;
	private static boolean awarded = false;
	
	public WelcomeBoost(String text, Integer icon)
	{
		// The text argument is ignored in favour of a fixed label, and computeAward runs before
		// the flag is loaded from settings.
		super("Welcome Bonus", icon, computeAward());
		
		awarded = EngineSettings.getBoolean("BWB_AWARDED");
	}
	
	public static boolean isAwarded()
	{
		return awarded;
	}
	
	public static void markAwarded()
	{
		awarded = true;
		
		EngineSettings.setBoolean("BWB_AWARDED", awarded);
	}

	private static int computeAward()
	{
		// Mode 6 replaces the static award of 100 with 5760 or 2880, depending on
		// hasDoubleAward().
		if(BoostManager.getMode() == 6)
		{
			if(PlayGamesManager.hasDoubleAward())
			{
				award = 5760;
			}
			else
			{
				award = 2880;
			}
		}
		
		return award;
	}

	@Override
	public int getValue()
	{
		if(awarded)
		{
			return getMaxValue();
		}
		
		return 0;
	}

	@Override
	public void reset()
	{
		markAwarded();
	}
	
	@Override
	public void updateText()
	{
		int value = getValue();
		
		String max = BoostManager.formatAmount(getMaxValue());
		String coins = BoostManager.formatAmount(value);
		
		// Once awarded, the title shows only the amount; before that it reads "0 of max".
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
		return mX.IsPlayingFair() && BoostManager.getMode() == 6;
	}
}
