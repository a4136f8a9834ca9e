/*
 * Holds the anchor, a point array and the popup so showing can be posted until after layout. run
 * offsets the popup by the anchor's height.
 */
package com.brivivo;

import android.graphics.Point;
import android.view.View;
import android.widget.PopupWindow;

/** Shows the unit or choice popup just below the row's tap target, once the target is laid out. */
public final class PopupShowRunnable implements Runnable {

    public final View anchor;
    public final Point[] point;
    public final PopupWindow popupWindow;

    public PopupShowRunnable(View anchor, Point[] point, PopupWindow popupWindow) {
        this.anchor = anchor;
        this.point = point;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void run() {
        // getHeight is 0 before the anchor is laid out, which is why this runs as a posted task.
        Torque.callShowPopupAt(anchor, point, popupWindow, 0, anchor.getHeight());
    }
}
