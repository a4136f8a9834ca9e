/*
 * Holds every argument that Torque.callShowErrorDialog needs in final fields, so the call can be
 * posted now and made later on the UI thread.
 */
package alerts;

import android.app.Dialog;

import com.brivivo.Torque;

/** Torque's error work for the UI thread, chosen by code. Code 3 shows the error dialog. */
public final class ErrorRunnable implements Runnable {

    public final Torque torque;
    public final String header;
    public final String info;
    public final Dialog dialog;
    public final int code;

    /**
     * The header, the info text and the dialog are passed on unchanged; this class does not check
     * them.
     */
    public ErrorRunnable(Torque torque, String header, String info, Dialog dialog, int code) {
        this.torque = torque;
        this.header = header;
        this.info = info;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 3:
                Torque.callShowErrorDialog(torque, header, info, dialog);
                return;
            // Any code other than 3 makes run do nothing.
            default:
                return;
        }
    }
}
