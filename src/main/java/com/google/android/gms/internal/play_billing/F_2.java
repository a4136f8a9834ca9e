/*
 * Keeps the purchase state: h reads the bought flag, l sets it from a store purchase list using
 * hasPurchased, and a holds the product once billing has answered.
 */
package com.google.android.gms.internal.play_billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import java.util.List;

import product.BillingProduct;

/**
 * The app's purchase state: whether the full version is bought (SharedPreferences "lcl_buy", key
 * "lcl_onetime", the same value AppActions.restorePurchase writes) and the product the store sells.
 */
public final class F_2 {

    /** The product and its price once the store has answered; null before. */
    public static BillingProduct a;

    private F_2() {
    }

    /** True when the full version is bought. */
    public static boolean h(Context context) {
        return context.getSharedPreferences("lcl_buy", Context.MODE_PRIVATE).getBoolean("lcl_onetime", false);
    }

    /**
     * Records the state the store reports: a purchased purchase in the list marks the full version
     * bought. A null or empty list, or one with only pending purchases, changes nothing.
     */
    public static void l(Context context, List<Purchase> purchases) {
        // The flag only ever becomes true here; nothing in this class sets it back to false.
        if (hasPurchased(purchases)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("lcl_buy", Context.MODE_PRIVATE).edit();
            editor.putBoolean("lcl_onetime", true);
            // commit writes at once, so an h call right after sees the new value.
            editor.commit();
        }
    }

    /** True when the list holds a purchase in the PURCHASED state. */
    public static boolean hasPurchased(List<Purchase> purchases) {
        // A null list counts as holding no purchase.
        if (purchases == null) {
            return false;
        }
        // One PURCHASED entry is enough: [PENDING, PURCHASED] returns true, while [PENDING]
        // returns false.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }
}
