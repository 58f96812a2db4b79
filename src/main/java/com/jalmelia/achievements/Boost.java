package com.jalmelia.achievements;

import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

public class Boost {

    public String title;
    public int score;
    protected String label;
    private int maxValue;

    public Boost(String tag, Integer code, int n) {
        title = tag;
        score = code;
        maxValue = n;
        label = tag;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getValue() {
        return 0;
    }

    public void reset() {
    }

    /**
     * szValue holds the maximum and szMaxValue the current value, so the text reads
     * "label\n(current of max)".
     */
    public void updateText() {
        String szValue = BoostManager.formatAmount(getMaxValue());
        String szMaxValue = BoostManager.formatAmount(getValue());
        title = tX.T(label) + "\n(" + szMaxValue + tX.T(" of ") + szValue + ")";
    }

    public boolean isFairPlay() {
        return mX.IsPlayingFair();
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isComplete() {
        // True when the value reaches the maximum; this base version always returns 0, so it is
        // complete only when the maximum is 0 or less.
        return getValue() >= getMaxValue();
    }

    public boolean isLocked() {
        return false;
    }

    @Override
    public String toString() {
        return tX.T(title);
    }
}
