/*
 * Each BannerReceiver is tied to one Torque screen. On the broadcast it reads a single flag on the
 * receiving thread and moves all view work to the UI thread.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivivo.R;
import com.brivivo.Torque;
import com.brivivo.ads.AdManager;

/**
 * Torque's receiver for the "ACTION_BANNER" broadcast, chosen by code. Code 3 reads the boolean
 * "banner" extra and, on the UI thread, loads a banner into the screen's banner view (R.id.ads)
 * through AdManager or hides the view.
 */
public final class BannerReceiver extends BroadcastReceiver {

    public final int code;
    public final Torque torque;

    public BannerReceiver(int code, Torque torque) {
        this.code = code;
        this.torque = torque;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.code) {
            case 3:
                Bundle extras = intent.getExtras();
                // A broadcast with no extras is ignored and leaves the banner view as it is.
                if (extras != null) {
                    // When the "banner" key is missing, getBoolean returns false, so such a
                    // broadcast hides the view.
                    boolean show = extras.getBoolean("banner");
                    // The flag is copied into a local variable so the lambda captures a plain
                    // value and not the Intent.
                    torque.runOnUiThread(() -> {
                        // The view is looked up on each broadcast from the screen's current
                        // layout.
                        View ads = torque.findViewById(R.id.ads);
                        if (show) {
                            AdManager.getInstance(torque).loadBanner(torque, ads);
                        } else {
                            ads.setVisibility(View.GONE);
                        }
                    });
                }
                return;
            default:
                return;
        }
    }
}
