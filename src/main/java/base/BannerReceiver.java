package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivivo.R;
import com.brivivo.Torque;

/**
 * Torque's receiver for the "ACTION_BANNER" broadcast, chosen by code. Code 3 reads the boolean
 * "banner" extra and shows or hides the screen's banner view (R.id.ads) on the UI thread.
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
                if (extras != null) {
                    boolean show = extras.getBoolean("banner");
                    torque.runOnUiThread(() -> torque.findViewById(R.id.ads)
                            .setVisibility(show ? View.VISIBLE : View.GONE));
                }
                return;
            default:
                return;
        }
    }
}
