/*
 * Runs a follow-up step chosen by code; only code 15 does anything. It notifies the observer held
 * in n1_2.c when one is set, then shows a long toast.
 */
package tasks;

import android.content.Context;
import android.widget.Toast;

import com.brivivo.R;
import com.google.android.gms.internal.measurement.n1_2;

import app.actions.AppActions;
import observer.PurchaseObserver;

/**
 * Work posted to run just after an action. Code 15 follows AppActions.restorePurchase: it tells
 * n1_2.c that the purchase state changed and tells the user the full version is unlocked.
 */
public class DelayedRunnable implements Runnable {

    public final int code;
    public final Context context;

    public DelayedRunnable(AppActions appActions, int code, Context context) {
        this.code = code;
        this.context = context;
    }

    @Override
    public void run() {
        switch (code) {
            case 15:
                PurchaseObserver observer = n1_2.c;
                // The observer may be unset, so the toast is shown whether or not anyone is
                // notified.
                if (observer != null) {
                    observer.onPurchasesChanged();
                }
                Toast.makeText(context, R.string.full_version_unlocked, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
