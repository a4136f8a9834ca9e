/*
 * Broadcast receiver tied to a TorqueCalculator, with a mode that picks one of two jobs. Mode 0
 * forwards an int "text" extra to a DispatchingRunnable of kind 3; any other mode forwards a
 * boolean "banner" extra and the banner views to a BannerUpdateRunnable. Both jobs post their work
 * to the activity's UI thread and do nothing when the intent has no extras.
 */
package com.brivivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import runnables.DispatchingRunnable;

public final class UpdateReceiver extends BroadcastReceiver {

    public final int mode;
    public final TorqueCalculator activity;

    public UpdateReceiver(TorqueCalculator c, int mode) {
        this.mode = mode;
        this.activity = c;
    }

    /**
     * Matches case 0 in onReceive, the text-forwarding mode.
     */
    public static final int defaultMode = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // getInt reads a missing key as 0, so an intent that has extras but no text
                    // key still posts a runnable with 0.
                    int text = extras.getInt("text");
                    Log.i("test", String.valueOf(text));
                    activity.runOnUiThread(new DispatchingRunnable(this, text, 3));
                }
                return;
            default:
                Bundle extras2 = intent.getExtras();
                if (extras2 != null) {
                    // receive bannerShouldBeShown boolean and update the banner views on the UI thread
                    boolean bannerShouldBeShown = extras2.getBoolean("banner");
                    View bannerRootLayout = activity.findViewById(R.id.adWrapper);
                    FrameLayout adContainer = bannerRootLayout.findViewById(R.id.adContainer);
                    ShimmerFrameLayout shimmerContainer = bannerRootLayout.findViewById(R.id.shimmerFrameLayout);
                    activity.runOnUiThread(new BannerUpdateRunnable(this, bannerShouldBeShown,
                            adContainer, shimmerContainer, bannerRootLayout, 1));
                }
                return;
        }
    }
}
