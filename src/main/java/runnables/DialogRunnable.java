/*
 * Deferred work that fills and shows the licence dialog. run checks the context, reads the
 * introductory-offer flag through PM, and hands the dialog's content view and both flags to
 * AppActions.setupView before calling show. It touches views, so it has to run on the UI thread.
 */
package runnables;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.brivivo.R;
import com.brivivo.ads.PM;

import java.util.List;

import app.actions.AppActions;

/**
 * Fills the licence dialog (its content is base_license_validation_dialog_layout) through
 * AppActions.setupView, then shows it unless the activity is finishing. calcArray is the
 * calculator row to open after a purchase, or null.
 */
public class DialogRunnable implements Runnable {

    public final AppActions appActions;
    public final Context context;
    public final Dialog dialog;
    public final boolean promoMessage;
    public final List<?> calcArray;

    public DialogRunnable(AppActions appActions, Context context, Dialog dialog, boolean promoMessage, List<?> calcArray) {
        this.appActions = appActions;
        this.context = context;
        this.dialog = dialog;
        this.promoMessage = promoMessage;
        this.calcArray = calcArray;
    }

    @Override
    public void run() {
        // Showing a dialog over a finishing activity can fail, so the work stops here. A context
        // that is not an Activity skips the check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Any stored value other than 0 counts as an offer.
        boolean hasIntroductoryOffer =
                PM.getInt(0, context, context.getString(R.string.introductory_period)) != 0;
        appActions.setupView(context, dialog.findViewById(android.R.id.content), dialog, hasIntroductoryOffer,
                promoMessage, calcArray);
        dialog.show();
    }
}
