/*
 * Holds a Torque screen and one TableRow so the table update can be posted as a Runnable. run
 * picks one of two Torque methods by code.
 */
package com.brivivo;

import table.TableRow;

/**
 * Updates the calculator's table view on the UI thread, chosen by code: 0 shows a recomputed cell's
 * value, 1 widens the cell's column to fit its longest text.
 */
public final class TableRowRunnable implements Runnable {

    public final Torque torque;
    public final TableRow row;
    public final int code;

    public TableRowRunnable(Torque torque, TableRow row, int code) {
        this.torque = torque;
        this.row = row;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0:
                Torque.callApplyTableRow(torque, row);
                return;
            case 1:
                Torque.callApplyColumnWidth(torque, row);
                return;
            // Any other code is ignored.
            default:
                return;
        }
    }
}
