/*
 * A click listener whose fixed code picks one action: recording a trial start in PM storage, or
 * handing off to PaywallClickListener.launchPurchase. In both cases the dialog is closed after
 * that action.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brivivo.R;
import com.brivivo.ads.PM;

/**
 * The licence dialog's action card. Code 0 starts the free trial (the trial_started flag and
 * trial_begin = now, which AppActions.isTrialExpired measures from); code 1 starts the purchase
 * flow, as the continue card does. Either way a non-null dialog is then dismissed.
 */
public class OptionClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Context context;
    public final int code;

    public OptionClickListener(Dialog dialog, Context context, int code) {
        this.dialog = dialog;
        this.context = context;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0:
                PM.setFlag(context.getString(R.string.trial_started), true, context);
                PM.putLong(context, context.getString(R.string.trial_begin), System.currentTimeMillis());
                break;
            case 1:
                // Passes no dialog and no row, so a later payment gives restorePurchase a null
                // row, while this listener's own dialog is closed below at once, before the store
                // answers.
                PaywallClickListener.launchPurchase(context, null, null);
                break;
        }
        // Codes other than 0 and 1 do nothing except close the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
