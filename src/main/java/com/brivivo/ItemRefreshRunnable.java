/*
 * Holds a Torque screen, a row position and a code so the redraw can be posted as a Runnable. run
 * sends the code to one of four Torque refresh methods.
 */
package com.brivivo;

/**
 * Redraws one input row on the UI thread, chosen by code: 0 after a unit change found an invalid
 * value, 1 after Calculate found one, 2 after a time was picked, 3 after a date was picked.
 */
public final class ItemRefreshRunnable implements Runnable {

    public final Torque torque;
    public final int position;
    public final int code;

    public ItemRefreshRunnable(Torque torque, int position, int code) {
        this.torque = torque;
        this.position = position;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0:
                Torque.callRefreshErrorItem(torque, position);
                return;
            case 1:
                Torque.callRefreshInvalidItem(torque, position);
                return;
            case 2:
                Torque.callRefreshTimeItem(torque, position);
                return;
            case 3:
                Torque.callRefreshDateItem(torque, position);
                return;
            // An unknown code does nothing.
            default:
                return;
        }
    }
}
