/*
 * Each instance passes one button's click to a static Torque method picked by its code. Any other
 * code ignores the click.
 */
package com.brivivo;

import android.view.View;

/**
 * The calculator screen's buttons, chosen by code. 1: Reset clears every input. 2: the more button
 * opens the menu (save, share).
 */
public final class ClickListener implements View.OnClickListener {

    public final Torque torque;
    public final int code;

    public ClickListener(Torque torque, int code) {
        this.torque = torque;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 1:
                // The clicked button's view is passed along with the screen, so Torque knows which
                // button was pressed.
                Torque.callResetClick(torque, view);
                return;
            case 2:
                Torque.callMoreClick(torque, view);
                return;
            default:
                return;
        }
    }
}
