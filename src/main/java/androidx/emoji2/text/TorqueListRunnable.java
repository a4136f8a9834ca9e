/*
 * Holds a Torque screen, a map of calculated values and the loading dialog in final fields, so
 * Torque.callRestoreData can be posted to the input list and run there later.
 */
package androidx.emoji2.text;

import android.app.Dialog;

import com.brivivo.Torque;

import java.util.Map;

/**
 * The calculator screen's work posted to its input list, chosen by code. Code 11 pushes the
 * calculated values into the inputs and closes the loading dialog.
 */
public final class TorqueListRunnable implements Runnable {

    public final Torque torque;
    public final Map values;
    public final Dialog dialog;
    public final int code;

    public TorqueListRunnable(Torque torque, Map values, Dialog dialog, int code) {
        this.torque = torque;
        // The raw map is handed to callRestoreData as it is; its key and value types are whatever
        // the caller put in.
        this.values = values;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 11:
                Torque.callRestoreData(torque, values, dialog);
                return;
            // Any code other than 11 makes run do nothing.
            default:
                return;
        }
    }
}
