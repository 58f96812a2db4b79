/*
 * Base type for one entry in the boosts list. It holds a display title, an icon resource and a
 * maximum, and by default it reports a value of zero, is always visible and is never locked.
 * Subclasses override getValue, getMaxValue, reset and isFairPlay. updateText builds title again
 * from the untranslated label, so repeated calls don't stack text.
 */
package com.jalmelia.achievements;

import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

public class Boost {

    public String title;
    public int iconRes;
    protected String label;
    private int maxValue;

    public Boost(String tag, Integer icon, int maxValue) {
        title = tag;
        iconRes = icon;
        this.maxValue = maxValue;
        // label keeps the original tag because updateText overwrites title.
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
     * The text reads "label\n(current of max)".
     */
    public void updateText() {
        String szMaxValue = BoostManager.formatAmount(getMaxValue());
        String szCurrentValue = BoostManager.formatAmount(getValue());
        title = tX.T(label) + "\n(" + szCurrentValue + tX.T(" of ") + szMaxValue + ")";
    }

    public boolean isFairPlay() {
        return mX.IsPlayingFair();
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isComplete() {
        // Uses the overridable getters, so a subclass's values decide completion.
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
