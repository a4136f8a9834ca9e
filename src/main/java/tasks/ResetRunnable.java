/*
 * Carries the screen, a keep-data flag, the loading dialog and a code to the UI thread. run passes
 * code 2 to Torque.callRebuildAdapter and ignores every other code.
 */
package tasks;

import android.app.Dialog;

import com.brivivo.Torque;

/**
 * The calculator screen's input-list rebuild for the UI thread, chosen by code. Code 2 makes a new
 * input adapter, keeping the values and rows when asked, and closes the loading dialog.
 */
public final class ResetRunnable implements Runnable {

    public final Torque torque;
    public final boolean keepData;
    public final Dialog dialog;
    public final int code;

    public ResetRunnable(Torque torque, boolean keepData, Dialog dialog, int code) {
        this.torque = torque;
        this.keepData = keepData;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 2:
                // The flag and the dialog go through unchanged, so the helper decides what
                // survives and when the dialog closes.
                Torque.callRebuildAdapter(torque, keepData, dialog);
                return;
            default:
                return;
        }
    }
}
