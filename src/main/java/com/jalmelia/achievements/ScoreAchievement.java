/*
 * Achievement boost whose text shows the computed Play Games achievement score out of a fixed
 * 40000. getValue stays 0, so the inherited isComplete check (0 >= 40000) is never true. reset
 * opens the achievements screen instead of clearing anything.
 */
package com.jalmelia.achievements;

import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

public class ScoreAchievement extends Boost {

    /**
     * The maximum is fixed at 40000.
     */
    public ScoreAchievement(String tag, Integer icon) {
        super(tag, icon, 40000);
    }

    @Override
    public int getMaxValue() {
        return 40000;
    }

    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public void reset() {
        PlayGamesManager.openAchievements();
    }

    @Override
    public void updateText() {
        // The score is read directly here rather than through getValue, so the shown number and
        // isComplete use different sources.
        String szCurrentValue = BoostManager.formatAmount(PlayGamesManager.computeAchievementScore());
        String szMaxValue = BoostManager.formatAmount(getMaxValue());
        title = tX.T(label) + "\n(" + szCurrentValue + tX.T(" of ") + szMaxValue + ")";
    }

    @Override
    public boolean isFairPlay() {
        return mX.IsPlayingFair() && BoostManager.getMode() != 6;
    }
}
