/*
 * A single class whose code decides which Torque callback to run. One instance can be registered
 * as an InputAdapter listener, an ad ResultHandler, or an error dialog button or cancel listener.
 * Each method acts only on the code that belongs to its own interface and returns for all others.
 */
package com.brivivo;

import android.content.DialogInterface;

import com.brivivo.adapters.InputChangeListener;

import listener.ResultHandler;

/**
 * The calculator screen's callbacks without an argument, chosen by code. 0: a row asked for another
 * unit (InputAdapter's long press on a unit). 1: the ad shown on opening has finished. 2: the error
 * dialog's button. 3: the error dialog was cancelled. 4: the back ad has finished, so the screen
 * closes.
 */
public final class ChangeCallback implements InputChangeListener, ResultHandler, DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {

    public final Torque torque;
    public final int code;

    public ChangeCallback(Torque torque, int code) {
        this.torque = torque;
        this.code = code;
    }

    @Override
    public final void onOptionChanged(int option, int position, int oldOption) {
        switch (this.code) {
            case 0:
                Torque.callItemClicked(torque, option, position, oldOption);
                return;
            default:
                return;
        }
    }

    @Override
    public final void execute() {
        switch (this.code) {
            case 4:
                // Only code 4 reacts here; the back ad must finish before the screen is closed.
                Torque.callBackAdClosed(torque);
                return;
            default:
                // Code 1: the screen is already showing and simply carries on after the opening ad.
                return;
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.code) {
            case 2:
                // The button index is not passed on: every button of the error dialog leads to the
                // same handling.
                Torque.callErrorConfirmed(torque);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.code) {
            case 3:
                // Cancelling, for example with back or a tap outside the dialog, is kept apart
                // from the button press and gets its own Torque handler.
                Torque.callErrorCancelled(torque);
                return;
            default:
                return;
        }
    }
}
