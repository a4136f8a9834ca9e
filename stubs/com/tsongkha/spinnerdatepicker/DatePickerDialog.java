/*
 * The range is set before init, so Android's picker pulls a default date outside it into range. OK
 * calls clearFocus first, which commits a value still being typed into a spinner.
 */
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * Stand-in for the SpinnerDatePicker library's DatePickerDialog (com.tsongkha.spinnerdatepicker, not
 * served): a dialog holding a {@link DatePicker} between a minimum and a maximum date, with OK and
 * Cancel. OK reports the picked date to the listener; Cancel closes the dialog.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /** Told the date the user picked (monthOfYear counts from 0). */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener callBack;

    public DatePickerDialog(Context context, int theme, OnDateSetListener callBack, Calendar defaultDate,
            Calendar minDate, Calendar maxDate) {
        super(context, theme);
        this.callBack = callBack;
        datePicker = new DatePicker(getContext());
        datePicker.setMinDate(minDate.getTimeInMillis());
        datePicker.setMaxDate(maxDate.getTimeInMillis());
        datePicker.init(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH),
                defaultDate.get(Calendar.DAY_OF_MONTH));
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                datePicker.clearFocus();
                callBack.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth());
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;
        }
    }
}
