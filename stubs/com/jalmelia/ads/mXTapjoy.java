// Stand-in for the Tapjoy ad unit, whose SDK is not in the tree: no offer wall to show; it is the balance plugin for the
// Tapjoy points, kept in EngineSettings (MX_TAPJOY_BALANCE) and reported to the engine through mX.NotifyBalance.
package com.jalmelia.ads;

import android.app.Activity;

public class mXTapjoy extends AdUnitBase implements IMXBalancePlugin {
    private static final String BALANCE_KEY = "MX_TAPJOY_BALANCE";

    // Called by mX.addNetwork when the unit is set up.
    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        mX.RegisterBalancePlugin(this);
    }

    @Override
    public int getBalance() {
        return mX.loadInt(BALANCE_KEY);
    }

    @Override
    public int requestBalance() {
        int balance = getBalance();
        mX.NotifyBalance(balance);
        return balance;
    }

    // 1 when spent, 0 when the balance is short.
    @Override
    public int spend(int amount) {
        int balance = getBalance();
        if (amount <= 0 || amount > balance) {
            return 0;
        }
        balance -= amount;
        mX.saveInt(BALANCE_KEY, balance);
        mX.NotifyBalance(balance);
        return 1;
    }

    // 1 when awarded; the award completes at once, so AdManager's pending callback runs.
    @Override
    public int award(int amount) {
        if (amount <= 0) {
            return 0;
        }
        int balance = getBalance() + amount;
        mX.saveInt(BALANCE_KEY, balance);
        mX.NotifyBalance(balance);
        mX.NotifyAwardComplete(amount, 0);
        return 1;
    }
}
