/*
 * Boost whose value is a reward level chosen from the consecutive-day streak that PlayGamesManager
 * reports, looked up in a fixed 14-day table capped at 10000. reset does not clear anything: it
 * shows a message listing the reward for every day in the table. Fair play also excludes modes 6,
 * 7 and 8.
 */
package com.jalmelia.achievements;

import com.jalmelia.ads.mX;

public class DailyReward extends Boost {

    public DailyReward(String tag, Integer icon) {
        super(tag, icon, 10000);
    }

    /**
     * Days of zero or less give 0, and any day from 14 up gives the cap of 10000. For example, day
     * 3 gives 1000 and day 20 gives 10000.
     */
    public static int getRewardForDay(int day) {
        int n = 0;
        if (day > 0) {
            if (day >= getMaxDays()) {
                n = 10000;
            } else {
                switch (day) {
                    case 1: {
                        n = 100;
                        break;
                    }
                    case 2: {
                        n = 500;
                        break;
                    }
                    case 3: {
                        n = 1000;
                        break;
                    }
                    case 4: {
                        n = 2000;
                        break;
                    }
                    case 5: {
                        n = 4000;
                        break;
                    }
                    case 6: {
                        n = 4500;
                        break;
                    }
                    case 7: {
                        n = 5000;
                        break;
                    }
                    case 8: {
                        n = 5500;
                        break;
                    }
                    case 9: {
                        n = 6000;
                        break;
                    }
                    case 10: {
                        n = 6500;
                        break;
                    }
                    case 11: {
                        n = 7000;
                        break;
                    }
                    case 12: {
                        n = 8000;
                        break;
                    }
                    case 13: {
                        n = 9000;
                        break;
                    }
                    case 14: {
                        n = 10000;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return n;
    }

    private static int getMaxDays() {
        return 14;
    }

    @Override
    public int getMaxValue() {
        return 10000;
    }

    @Override
    public int getValue() {
        // Because the cap equals getMaxValue, isComplete becomes true once the streak reaches 14
        // days.
        return getRewardForDay(PlayGamesManager.getConsecutiveDays());
    }

    @Override
    public void reset() {
        // The message is built from getRewardForDay for days 1 through getMaxDays, so it stays in
        // step with the table.
        String msg = "Sign-in and play for at least 5 minutes on consecutive days and receive a daily reward. The more consecutive days, the bigger the boost!\n\n";
        int i = 1;
        while (i <= getMaxDays()) {
            String szDay = (i + 1) + " consecutive days";
            String szReward = BoostManager.formatAmount(getRewardForDay(i));
            msg += szDay + ": " + szReward + "\n";
            i++;
        }
        BoostManager.showMessage("Daily Rewards", msg);
    }

    @Override
    public boolean isFairPlay() {
        // getMode is read once for each comparison, so three calls are made when the earlier
        // conditions pass.
        return mX.IsPlayingFair() && BoostManager.getMode() != 6 && BoostManager.getMode() != 7 && BoostManager.getMode() != 8;
    }
}
