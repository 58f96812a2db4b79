/*
 * Pays one unit per full minute of play time, with a maximum of 10000 set at construction.
 */
package com.jalmelia.achievements;

import android.text.format.DateUtils;

import com.jalmelia.ads.mX;

public class PlayingTimeBoost extends Boost
{
	public PlayingTimeBoost(String text, Integer icon)
	{
		super(text, icon, 10000);
	}

	@Override
	public int getValue()
	{
		// Integer division drops partial minutes: 150000 ms gives 2.
		return (int)(PlayGamesManager.getPlayTimeMillis() / DateUtils.MINUTE_IN_MILLIS);
	}

	@Override
	public void reset()
	{
		BoostManager.showMessage("Playing Time Boost", "Every minute you play, you'll earn an extra " + BoostManager.formatAmount(1) + "!");
	}

	@Override
	public void updateText()
	{
		String coins = BoostManager.formatAmount(getValue());
		
		// The title shows the duration formatted from milliseconds, while the coin amount uses the
		// whole-minute count.
		title = AppUtils.formatDuration(PlayGamesManager.getPlayTimeMillis()) + " Played\n(" + coins + ")";
	}
	
	@Override
	public boolean isFairPlay()
	{
		return (mX.IsPlayingFair() != false) && BoostManager.getMode() != 7 && BoostManager.getMode() != 8;
	}
}
