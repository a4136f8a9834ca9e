/*
 * Both callers end in launchPurchase: onClick passes this listener's stored dialog and calculator
 * row, and OptionClickListener calls it statically with neither. The method reads the product and
 * the client from static fields at call time. The store's answer arrives later through the
 * callback, so the dialog and row are captured by the lambda rather than read again.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.brivivo.R;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.play_billing.F_2;

import java.util.List;

import app.actions.AppActions;
import app.billing.BillingCallbacks;
import billingapi.BillingResponse;
import playbilling.StoreBillingClient;
import product.BillingProduct;

/**
 * The licence dialog's continue card: buys the product in F_2.a through the billing service.
 * When the purchase comes back paid, the dialog (if any) is dismissed and
 * AppActions.restorePurchase unlocks every calculator and opens the calculator row calcArray (or,
 * with no row, recreates the activity); then BillingCallbacks.handlePurchasesUpdated records the
 * purchase, acknowledges it and notifies n1_2.c.
 */
public class PaywallClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Context context;
    public final List<?> calcArray;

    public PaywallClickListener(Dialog dialog, Context context, AppActions appActions, List<?> calcArray) {
        this.dialog = dialog;
        this.context = context;
        this.calcArray = calcArray;
    }

    @Override
    public void onClick(View view) {
        launchPurchase(context, dialog, calcArray);
    }

    /**
     * Starts the purchase flow for F_2.a. Until the store has listed the product, it connects
     * billing (n1_2.N) and asks the user to try again.
     */
    public static void launchPurchase(Context context, Dialog dialog, List<?> calcArray) {
        // Both are read on every call, so a product that loads after a failed tap is picked up on
        // the next tap.
        BillingProduct product = F_2.a;
        StoreBillingClient client = n1_2.billingClient;
        // If either is missing, the attempt ends here and nothing is queued, so the user has to
        // tap again once the store is ready.
        if (product == null || client == null) {
            n1_2.N(context);
            Toast.makeText(context, R.string.store_not_ready, Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback receives the store's result code and the purchase list, and it handles
        // every code, not just OK.
        client.launchPurchaseFlow(product.productId, (code, purchases) -> {
            // restorePurchase acts only while F_2.h is false, so it runs before the purchase is recorded.
            if (code == StoreBillingClient.OK && F_2.hasPurchased(purchases)) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                AppActions.restorePurchase(context, calcArray);
            }
            // This runs for every result, paid or not, so failed codes reach BillingCallbacks as
            // well.
            BillingCallbacks.handlePurchasesUpdated(new BillingResponse(code), purchases);
        });
    }
}
