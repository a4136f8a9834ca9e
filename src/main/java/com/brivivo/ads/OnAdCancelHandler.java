/*
 * Clears the wait for the rewarded ad, so loadReward's callbacks find no one waiting and neither
 * show the ad nor run the action.
 */
package com.brivivo.ads;

import android.content.DialogInterface;

/** The user cancelled the "Loading Ad..." dialog: the ad is not shown when it loads, and its action is dropped. */
public final class OnAdCancelHandler implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        AdManager.pendingShow = false;
        AdManager.pendingAction = null;
    }
}
