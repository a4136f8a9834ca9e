/*
 * The row position is turned into a calculator variable through the input adapter's DataIndexMap,
 * because list positions and variable indexes are kept separate. The delete check comes first and
 * works on the view id alone, so a delete never looks up a variable.
 */
package com.brivivo;

import android.view.View;

import com.brivivo.adapters.OnItemClickListener;

import model.CalcVariable;
import model.Calculator;

/**
 * A tap on an input row's tap target, routed by the row's variable type: the delete button removes
 * an added row, a date row (18) opens the date picker, a time row (22) the time picker, and a unit
 * or choice (4, 5) the popup.
 */
public final class ItemClickListener implements OnItemClickListener {

    public final Torque torque;
    public final Calculator calc;

    public ItemClickListener(Torque torque, Calculator calc) {
        this.torque = torque;
        this.calc = calc;
    }

    @Override
    public final void onItemClick(View view, int position) {
        if (view.getId() == R.id.iv_delete) {
            torque.deleteVar(position);
            return;
        }
        // DataIndexMap gives the index into calc.variables for this list position.
        CalcVariable variable = calc.variables.get(torque.inputAdapter.DataIndexMap.get(position));
        switch (variable.type) {
            case 18:
                torque.showDatePickerDialog(position);
                return;
            case 22:
                torque.showTimePickerDialog(position);
                return;
            // Types 4 and 5, and any type other than 18 or 22, open the popup anchored on the
            // tapped view.
            default:
                torque.showPopup(view, position);
                return;
        }
    }
}
