// Stand-in for the app's Play Billing wrapper, missing from the tree: there is no store, so it answers unpaid. A product is
// known once added; nothing is owned unless a test sets it; a purchase opened after consent ends unpaid.
package com.jalmelia.achievements;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BillingManager {
    // No store to ask for a price: a known product shows this instead (BoostManager: "Unlock (N/A)").
    private static final String PRICE_PLACEHOLDER = "N/A";

    private static final Set<String> knownSkus = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> ownedSkus = Collections.synchronizedSet(new HashSet<String>());

    public BillingManager() {
    }

    public static void addSku(String sku) {
        if (sku != null) {
            knownSkus.add(sku);
        }
    }

    public static boolean checkSku(String sku) {
        return sku != null && knownSkus.contains(sku);
    }

    public static String getPrice(String sku) {
        return checkSku(sku) ? PRICE_PLACEHOLDER : null;
    }

    // The product id in words, e.g. "level_pack" -> "level pack".
    public static String getTitle(String sku) {
        return checkSku(sku) ? sku.replace('_', ' ') : null;
    }

    public static boolean isPurchased(String sku) {
        return sku != null && ownedSkus.contains(sku);
    }

    // The paid state: true once any product is owned.
    static boolean hasPurchase() {
        return !ownedSkus.isEmpty();
    }

    // For tests only.
    static void setPurchasedForTest(String sku, boolean owned) {
        if (owned) {
            ownedSkus.add(sku);
        } else {
            ownedSkus.remove(sku);
        }
    }

    public void onPurchaseVerified(String productId) {
        Log.i("BillingManager", "No store: purchase of " + productId + " ends unpaid");
    }
}
