package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.util.Log;

/** The app's static helpers: error logging, billing start-up and purchase handling, the review flow. */
public final class n1_2 {

    private n1_2() {
    }

    /** Logs an exception that was caught and handled. */
    public static void G(Context context, String tag, Throwable error) {
        Log.e(tag, "Handled: " + error, error);
    }
}
