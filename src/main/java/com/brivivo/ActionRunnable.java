/*
 * Each instance ties one Torque screen to one step number, and run forwards to the matching static
 * Torque.call method. The runnable does no threading of its own, except for code 8, so the thread
 * it is posted to decides where the step runs. Unknown codes do nothing.
 */
package com.brivivo;

/**
 * The calculator screen's steps, chosen by code. 0 (worker) clears every input; 1 (UI) refreshes the
 * list after a variable was deleted; 2 (worker) builds the input adapter once the units have
 * loaded; 3 (worker) starts loading the related calculators; 4 (UI) shows the input list; 5 (UI)
 * shows the loading dialog; 6 (UI) hides it; 7 (UI) shows the calculated values; 8 (main looper)
 * queries the related calculators on a worker thread.
 */
public final class ActionRunnable implements Runnable {

    public final Torque torque;
    public final int code;

    public ActionRunnable(Torque torque, int code) {
        this.torque = torque;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0:
                Torque.callResetAll(torque);
                return;
            case 1:
                Torque.callVariableDeleted(torque);
                return;
            case 2:
                // The adapter reads each variable's unit options, which CalcLoadRunnable 0 fills.
                CalcLoadRunnable.awaitUnits(torque);
                // The list is built only after awaitUnits returns. That happens at once when no
                // load is pending, and also when the waiting thread is interrupted. Because the
                // wait blocks, code 2 must never run on the UI thread.
                Torque.callGetList(torque);
                return;
            case 3:
                Torque.callSetRelated(torque);
                return;
            case 4:
                Torque.callSetAdapter(torque);
                return;
            case 5:
                Torque.callShowLoading(torque);
                return;
            case 6:
                Torque.callHideLoading(torque);
                return;
            case 7:
                Torque.callRestoreResults(torque);
                return;
            case 8:
                // Each run starts a new thread, so posting code 8 to the main looper keeps the
                // database query off the main thread.
                new Thread(() -> Torque.callLoadRelated(torque)).start();
                return;
            default:
                return;
        }
    }
}
