/*
 * Handles key events on a dialog shown over TorqueCalculator. A back press within 2000 ms after
 * the activity's stored backPressedTime finishes the whole task; a later one only closes the
 * dialog.
 */
package com.brivivo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

public final class BackPressKeyListener implements DialogInterface.OnKeyListener {

    public final TorqueCalculator activity;
    public final Dialog dialog;

    public BackPressKeyListener(TorqueCalculator torqueCalculatorActivity, Dialog dialog) {
        this.activity = torqueCalculatorActivity;
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // finish the app if back is pressed within 2 seconds of the stored back press time, otherwise close the dialog
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with backPressedTime 10000 and now 11500, 12000 > 11500, so the app
            // finishes. At now 12500 the dialog is dismissed instead.
            if (activity.backPressedTime + 2000L > System.currentTimeMillis()) {
                Log.i("TorqueCalculator", "onBackPressed: finish");
                activity.finishAffinity();
            } else {
                dialog.dismiss();
            }
        }

        // Returning true for every key, back or not, marks each event as consumed.
        return true;
    }
}
