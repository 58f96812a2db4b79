/*
 * Uses the balance from mX as its value against a fixed maximum of 100000, and opens the offers
 * screen on tap except on a television.
 */
package com.jalmelia.achievements;

import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

public class OffersBoost extends Boost
{
	public OffersBoost(String text, Integer icon)
	{
		super(text, icon, 100000);
	}

	@Override
	public int getMaxValue()
	{
		return 100000;
	}

	@Override
	public int getValue()
	{
		return mX.getBalance();
	}

	@Override
	public void reset()
	{
		if(!EngineSettings.isTelevision())
		{
			mX.ShowOffers();
		}
	}

	@Override
	public void updateText()
	{
		int value = getValue();
		
		// Before any balance exists, the title advertises the maximum instead of showing zero.
		if(value > 0)
		{
			String coins = BoostManager.formatAmount(value);
			
			title = tX.T(label) + "\n(" + coins + ")";
		}
		else
		{
			String coins = BoostManager.formatAmount(getMaxValue());
			
			title = tX.T(label) + "\n(Up to " + coins + ")";
		}
	}
	
	@Override
	public boolean isFairPlay()
	{
		// Hidden in modes 6, 7 and 8.
		return BoostManager.getMode() != 6 && BoostManager.getMode() != 7 && BoostManager.getMode() != 8;
	}
}
