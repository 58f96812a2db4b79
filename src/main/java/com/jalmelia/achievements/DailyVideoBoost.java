/*
 * Offers a boost earned by watching videos, where each watch pays less than the one before until
 * the day's total reaches 2500. The watch count comes from PlayGamesManager, and getValue sums
 * rewardFor over that count. reset either reports the cap, requests a video with this object as
 * the IMXNotify listener, or reports that none is available. A successful result in onAwardResult
 * bumps the count and redraws the boosts, so the next getValue and updateText calls see the new
 * total.
 */
package com.jalmelia.achievements;

import com.jalmelia.ads.IMXNotify;
import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

public class DailyVideoBoost extends Boost implements IMXNotify
{
	public DailyVideoBoost(String text, Integer icon)
	{
		super(text, icon, 2500);
	}

	private static String dailyVideoTag = "Boosts - Daily Video";

	/**
	 * Returns the reward for the watch-th video of the day: 500 for the first, then 250, 125, 100
	 * and 50 over runs of 2, 4, 5 and 10 watches, so each tier adds 500; watch 23 onward, and zero
	 * or negative input, give 0.
	 */
	private static int rewardFor(int watch)
	{
		if(watch == 1)
		{
			return 500;
		}
		else if(watch >= 2 && watch < 4)
		{
			return 250;
		}
		else if(watch >= 4 && watch < 8)
		{
			return 125;
		}
		else if(watch >= 8 && watch < 13)
		{
			return 100;
		}
		else if(watch >= 13 && watch < 23)
		{
			return 50;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public void onAwardResult(boolean success, int amount)
	{
		// A failed award leaves the daily count untouched and does not redraw the list.
		if(success)
		{
			PlayGamesManager.incrementDailyVideos();
			
			BoostManager.showBoosts();
		}
	}
	
	@Override
	public int getValue()
	{
		int maxValue = 2500;
		
		int i;
		
		int watchCount = PlayGamesManager.getDailyVideos();
		int videoValue = 0;
		
		// Sums rewards for watches 1 to n; four watches give 500+250+250+125 = 1125. The full
		// schedule totals 2500, reached after the 22nd watch.
		for(i = 1; i <= watchCount; i++)
		{
			videoValue += rewardFor(i);
		}

		// The schedule itself stops paying after 2500, so the sum never exceeds maxValue with the
		// current rewardFor.
		if(videoValue <= maxValue)
		{
			return videoValue;
		}
		
		return maxValue;
	}

	@Override
	public void reset()
	{
		int watchCount = PlayGamesManager.getDailyVideos();
		
		// The sum reaches the 2500 maximum after the 22nd watch, and this branch is taken.
		if(getValue() >= getMaxValue())
		{
			Analytics.trackEvent(dailyVideoTag, "Max");
			
			BoostManager.showMessage(tX.T("Maximum Boost Achieved!"), tX.T("You've already watched the maximum number of videos for today. Please come back tomorrow and watch some more then!"));
		}
		else if(mX.CanShowForCurrency(null) != 0)
		{
			// watchCount is the number of watches before this video, because it was read at the
			// top of the method.
			Analytics.trackEventWithLabel(dailyVideoTag, "Show", "" + watchCount);
			
			// Show video and we intercept the result
			mX.ShowForCurrency(null, this);
		}
		else
		{
			Analytics.trackEventWithLabel(dailyVideoTag, "Miss", "" + watchCount);
			
			BoostManager.showMessage(tX.T("No Videos Available"), tX.T("Sorry, no videos are currently available. Please try again later."));
		}
	}

	@Override
	public void updateText()
	{
		int value = getValue();
		
		// Before any watch, the title advertises the first watch's reward of 500 instead of
		// showing zero of the maximum.
		if(value > 0)
		{
			String max = BoostManager.formatAmount(getMaxValue());
			String coins = BoostManager.formatAmount(getValue());
			
			title = tX.T(label) + "\n(" + coins + " of " + max + ")";
		}
		else
		{
			title = tX.T(label) + "\n" + tX.T("(First watch for ") + BoostManager.formatAmount(rewardFor(1)) + ")";
		}
	}
	
	@Override
	public boolean isFairPlay()
	{
		// Hidden in modes 6, 7 and 8, and for packages whose name ends with the checked suffix.
		return BoostManager.getMode() != 6 && BoostManager.getMode() != 7 && BoostManager.getMode() != 8 && !iXActivity.m_Activity.getPackageName().endsWith("amazonhs");
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}
}
