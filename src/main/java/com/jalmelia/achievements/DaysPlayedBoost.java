/*
 * Rewards each distinct day played at a fixed daily rate, and sets the boost's maximum to 100
 * days' worth of that rate.
 */
package com.jalmelia.achievements;

import com.jalmelia.ads.mX;

public class DaysPlayedBoost extends Boost
{
	public static int dailyRate = 100;

	static public String formatRate()
	{
		return BoostManager.formatAmount(dailyRate);
	}

	/**
	 * Mode 6 overwrites the shared static dailyRate before the constructor uses it, so later
	 * getValue and formatRate calls also use 1440; otherwise the rate stays 100 and the maximum is
	 * 100 × 100 = 10000.
	 */
	private static int computeRate()
	{
		if(BoostManager.getMode() == 6)
		{
			dailyRate = 1440;
		}
		
		return dailyRate;
	}

	public DaysPlayedBoost(String text, Integer icon)
	{
		super(text, icon, computeRate() * 100);
	}

	@Override
	public int getValue()
	{
		return PlayGamesManager.getDaysPlayed() * dailyRate;
	}

	@Override
	public void reset()
	{
		BoostManager.showMessage("Days Played Boost", "Every different day you play, you'll earn an extra " + formatRate() + "!");
	}
	
	@Override
	public void updateText()
	{
		String coins = BoostManager.formatAmount(getValue());
		
		int playingDays = PlayGamesManager.getDaysPlayed();
		
		// The singular label is used only for exactly one day, so zero days reads "0 Days".
		if(playingDays == 1)
		{
			title = playingDays + " Day\n(" + coins + ")";
		}
		else
		{
			title = playingDays + " Days\n(" + coins + ")";
		}	
	}

	@Override
	public boolean isFairPlay()
	{
		return (mX.IsPlayingFair() != false);
	}
}
