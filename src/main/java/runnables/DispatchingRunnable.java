/*
 * Carries a value and a code from an UpdateReceiver to the UI thread, where run acts on the code.
 * Only code 3 does anything, and every other code is ignored.
 */
package runnables;

import com.brivivo.TorqueCalculator;
import com.brivivo.UpdateReceiver;

/**
 * Applies a value that an {@link UpdateReceiver} received to its screen, on the UI thread; the
 * code chooses what the value means.
 * Code 3: the "text" update, the number of groups the database now holds. When it differs from the
 * number of groups on screen, the main screen loads its groups again.
 */
public final class DispatchingRunnable implements Runnable {

    public final UpdateReceiver receiver;
    public final int value;
    public final int code;

    public DispatchingRunnable(UpdateReceiver receiver, int value, int code) {
        this.receiver = receiver;
        this.value = value;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 3:
                TorqueCalculator activity = receiver.activity;
                // Only the counts are compared, so a change that leaves the number of groups the
                // same does not reload.
                if (value != activity.groupList.size()) {
                    activity.loadGroups(activity);
                }
                return;
        }
    }
}
