package com.brivivo;

import android.view.View;

/**
 * The Calculate button: hides the keyboard and runs the calculation on a worker thread, unless one
 * is running or the inputs are not shown yet.
 */
public final class CalculateClickListener implements View.OnClickListener {

    public final Torque torque;

    public CalculateClickListener(Torque torque) {
        this.torque = torque;
    }

    @Override
    public final void onClick(View view) {
        if (torque.inputAdapter == null) {
            return;
        }
        torque.inputAdapter.hideKeyboard(torque);
        if (torque.isClicked) {
            return;
        }
        torque.isClicked = true;
        new Thread(torque::calculateIt).start();
    }
}
