/*
 * Clears only pendingShow; pendingAction stays set until loadReward's callbacks or the cancel
 * handler clear it.
 */
package com.brivivo.ads;

import android.content.DialogInterface;

/** The "Loading Ad..." dialog closed: nobody waits for the rewarded ad any more. */
public final class OnAdDismissHandler implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdManager.pendingShow = false;
    }
}
