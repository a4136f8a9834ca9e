/*
 * Carries the screen, its related-calculator adapter and a code to the UI thread. run hands code
 * 11 to Torque.callShowRelated and ignores every other code.
 */
package runners;

import com.brivivo.Torque;
import com.brivivo.adapters.RelatedAdapter;

/**
 * The calculator screen's related-calculator work for the UI thread, chosen by code. Code 11 shows
 * the loaded list (or hides its section when there is none).
 */
public final class RelatedRunnable implements Runnable {

    public final Torque torque;
    public final int code;
    public final RelatedAdapter adapter;

    public RelatedRunnable(Torque torque, int code, RelatedAdapter adapter) {
        this.torque = torque;
        this.code = code;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 11:
                // The adapter given at construction goes through unchanged, so null stays null.
                Torque.callShowRelated(torque, adapter);
                return;
            default:
                return;
        }
    }
}
