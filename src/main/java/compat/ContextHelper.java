/*
 * Registers broadcast receivers so that, where the platform allows, only the app itself reaches
 * them.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/** Receivers across Android versions. */
public final class ContextHelper {

    private ContextHelper() {
    }

    /** Registers a receiver for the app's own broadcasts: not exported to other apps. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Android 13 (TIRAMISU) added the export flag, and RECEIVER_NOT_EXPORTED keeps other apps
        // from sending to the receiver; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
