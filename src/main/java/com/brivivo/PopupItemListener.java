/*
 * Remembers which popup, row and view type a popup list belongs to, so the picked index reaches
 * Torque.callPopupItemClick together with that context.
 */
package com.brivivo;

import android.view.View;
import android.widget.PopupWindow;

import com.brivivo.adapters.OnItemClickListener;

/**
 * A pick in the unit or choice popup: closes the popup and applies the pick to the row it was
 * opened for (a choice index for types 4 and 5, else a unit change).
 */
public final class PopupItemListener implements OnItemClickListener {

    public final Torque torque;
    public final PopupWindow popupWindow;
    public final int position;
    public final int viewType;

    public PopupItemListener(Torque torque, PopupWindow popupWindow, int position, int viewType) {
        this.torque = torque;
        this.popupWindow = popupWindow;
        this.position = position;
        this.viewType = viewType;
    }

    @Override
    public final void onItemClick(View view, int index) {
        // The picked view is passed along as well.
        Torque.callPopupItemClick(torque, popupWindow, position, viewType, index, view);
    }
}
