/*
 * Reports the quest score from PlayGamesManager against a maximum of 40000 and opens the quest
 * list on tap; it is offered only when quests are available.
 */
package com.jalmelia.achievements;

import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

public class QuestBoost extends Boost
{
	public QuestBoost(String text, Integer icon)
	{
		super(text, icon, 40000);
	}

	@Override
	public int getMaxValue()
	{
 		return 40000;
	}

	@Override
	public int getValue()
	{
		return PlayGamesManager.getQuestScore();
	}

	@Override
	public void reset()
	{
		PlayGamesManager.openQuests();
	}
	
	@Override
	public void updateText()
	{
		int value = getValue();
		
		// Before any quest score exists, the title advertises the reward for quest 1 instead of
		// showing zero.
		if(value > 0)
		{
			String max = BoostManager.formatAmount(getMaxValue());
			String coins = BoostManager.formatAmount(value);
			
			title = tX.T(label) + "\n(" + coins + " of " + max + ")";
		}
		else
		{
			title = tX.T(label) + "\n" + tX.T("(First quest for ") + BoostManager.formatAmount(PlayGamesManager.getQuestReward(1)) + ")";
		}
	}
	
	@Override
	public boolean isFairPlay()
	{
		return PlayGamesManager.areQuestsAvailable() && (mX.IsPlayingFair() != false);
	}
}
