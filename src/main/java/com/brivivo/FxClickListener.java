/*
 * Keeps the Torque screen that owns the button and hands each tap to Torque.callFxClicked, which
 * decides what opens.
 */
package com.brivivo;

import android.view.View;

/** The formula button: opens the formula screen (behind the reward ad when one is due). */
public final class FxClickListener implements View.OnClickListener {

    public final Torque torque;

    public FxClickListener(Torque torque) {
        this.torque = torque;
    }

    @Override
    public final void onClick(View view) {
        Torque.callFxClicked(torque);
    }
}
