/*
 * Boost that counts other apps listed by CrossPromoManager. buildItems refreshes each app and
 * keeps the available, visible ones as BoostItems. The value is the sum of their prices, and the
 * maximum is derived from the available count. reset rebuilds the items and, on the UI thread,
 * shows them in a list dialog where a tap claims one. The static current points at the most
 * recently built instance; the About dialog's OK button uses it to reopen the list.
 */
package com.jalmelia.achievements;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmelia.juggleforfree.R;
import com.jalmelia.translate.tX;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyBonus extends Boost {

    /**
     * showBonusDialog's OK handler calls current.reset, so a LoyaltyBonus must have been built
     * before that dialog is shown.
     */
    public static LoyaltyBonus current = null;
    private static CrossPromoManager crossPromo = null;
    private BoostItem[] bonusItems = null;

    public LoyaltyBonus(String tag, Integer icon) {
        // The 0 passed here is never read, because getMaxValue is overridden.
        super(tag, icon, 0);
        current = this;
        crossPromo = CrossPromoManager.getInstance();
        buildItems();
    }

    static void showBonusDialog(String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity);
        builder.setTitle(tX.T(title));
        builder.setMessage(tX.T(description));
        builder.setIcon(R.drawable.icon);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Closing the info dialog reopens the bonus list through reset.
                current.reset();
            }
        });
        AlertDialog dialog = builder.create();
        // The fullscreen flag is set on the window before show.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
        AppUtils.centerDialogText(dialog);
    }

    private static void addIfAvailable(List<BoostItem> list, BoostItem item) {
        if (item.isVisible()) {
            list.add(item);
        }
    }

    private void buildItems() {
        List<BoostItem> list = new ArrayList<BoostItem>();
        int i = 0;
        while (i < crossPromo.getAppCount()) {
            // Each app is refreshed before its availability is checked, so the list reflects
            // current state.
            crossPromo.refreshApp(i);
            if (crossPromo.isAvailable(i)) {
                BoostItem item = new BoostItem(i, crossPromo.getAppTitle(i), R.drawable.icon);
                addIfAvailable(list, item);
            }
            i++;
        }
        // The array is sized exactly to the kept items.
        bonusItems = new BoostItem[list.size()];
        list.toArray(bonusItems);
    }

    @Override
    public int getMaxValue() {
        // In mode 5 the maximum is n*1000. Otherwise it is n*(1000+(n-1)*100), which grows faster
        // as more apps are available: n=1 gives 1000, n=3 gives 3*1200=3600, and n=0 gives 0.
        int n = crossPromo.getAvailableCount();
        if (BoostManager.getMode() == 5) {
            return n * 1000;
        }
        return n * (1000 + (n - 1) * 100);
    }

    @Override
    public int getValue() {
        // Sums the price of every built item, whether or not it is claimed or unlocked.
        int val = 0;
        int i = 0;
        while (i < bonusItems.length) {
            val += bonusItems[i].getPrice();
            i++;
        }
        return val;
    }

    @Override
    public void reset() {
        // Rebuilding first means the dialog shows availability as of this call, and every label is
        // updated before display.
        buildItems();
        for (int i = 0; i < bonusItems.length; i++) {
            bonusItems[i].updateLabel();
        }
        // The dialog is built inside runOnUiThread, so reset can be called from any thread.
        iXActivity.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity);
                if (BoostManager.getMode() == 5) {
                    builder.setTitle(tX.T("FREE Krill Boost"));
                } else {
                    builder.setTitle(tX.T("Jalmelia Loyalty Bonus"));
                }
                builder.setIcon(R.drawable.icon);
                // Two passes: the first counts visible items so the array can be sized, and the
                // second copies them in order.
                int k = 0;
                for (int i = 0; i < bonusItems.length; i++) {
                    if (bonusItems[i].isVisible()) {
                        k++;
                    }
                }
                final BoostItem[] actualItems = new BoostItem[k];
                int j = 0;
                for (int i = 0; i < bonusItems.length; i++) {
                    if (bonusItems[i].isVisible()) {
                        actualItems[j] = bonusItems[i];
                        j++;
                    }
                }
                // ArrayAdapter shows each item's toString in text1; getView only centres the text
                // and sets its colour.
                ArrayAdapter<BoostItem> adapter = new ArrayAdapter<BoostItem>(iXActivity.m_Activity, android.R.layout.select_dialog_item, android.R.id.text1, actualItems) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = (TextView) view.findViewById(android.R.id.text1);
                        tv.setGravity(Gravity.CENTER);
                        // locked and unlocked entries get different text colours
                        if (!actualItems[position].isUnlocked()) {
                            tv.setTextColor(-3384742);
                        } else {
                            tv.setTextColor(-5125062);
                        }
                        return view;
                    }
                };
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Claims the tapped entry. Outside mode 5, it then returns to the boosts
                        // list.
                        bonusItems[which].claim();
                        if (BoostManager.getMode() != 5) {
                            BoostManager.showBoosts();
                        }
                    }
                });
                builder.setPositiveButton(tX.T("Done"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (BoostManager.getMode() != 5) {
                            BoostManager.showBoosts();
                        }
                        dialog.dismiss();
                    }
                });
                // About replaces the list with an info dialog, whose OK brings the list back
                // through current.reset.
                builder.setNegativeButton(tX.T("About"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (BoostManager.getMode() == 5) {
                            LoyaltyBonus.showBonusDialog("FREE Krill Boost", "Play our other games and get an extra Krill boost. The more games you play, the bigger the boost!");
                        } else {
                            LoyaltyBonus.showBonusDialog("Jalmelia Loyalty Boost", "Play our other games and get an extra boost. The more games you play, the bigger the boost!");
                        }
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.show();
                AppUtils.centerDialogText(dialog);
            }
        });
    }

    @Override
    public boolean isFairPlay() {
        // Fair play is false for any package name containing "amazon" and in mode 6.
        return !iXActivity.m_Activity.getPackageName().contains("amazon") && BoostManager.getMode() != 6;
    }
}
