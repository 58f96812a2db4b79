/*
 * Shows the lifetime coin total and opens the leaderboard when tapped; it carries no value or
 * maximum of its own and is always locked.
 */
package com.jalmelia.achievements;

import com.jalmelia.translate.tX;

public class LeaderboardBoost extends Boost
{
	public LeaderboardBoost(String text, Integer icon)
	{
		super(text, icon, 0);
	}

	@Override
	public int getMaxValue()
	{
		return 0;
	}

	@Override
	public int getValue()
	{
		return 0;
	}

	@Override
	public void reset()
	{
		// Tapping does nothing when the leaderboard is unavailable.
		if(PlayGamesManager.isLeaderboardAvailable())
		{
			PlayGamesManager.showLeaderboard();
		}
	}

	@Override
	public void updateText()
	{
		int coinsLifetime = PlayGamesManager.refreshScore();

		// With a total of 0 or less, the title is left as it was.
		if(coinsLifetime > 0)
		{
			String coins = BoostManager.formatAmount(coinsLifetime);

			title = tX.T("Total: ") + coins;
			
			if(PlayGamesManager.isLeaderboardAvailable())
			{
				title += "\n" + tX.T("(Tap to compare with friends)");
			}
		}
	}

	@Override
	public boolean isLocked()
	{
		return true;
	}
}
