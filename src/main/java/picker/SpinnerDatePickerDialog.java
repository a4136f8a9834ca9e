/*
 * A thin subclass that only narrows the listener parameter to DatePickerListener; all dialog
 * behaviour comes from the library's DatePickerDialog.
 */
package picker;

import android.content.Context;

import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import listeners.DatePickerListener;

import java.util.Calendar;

/**
 * The calculator's date dialog: the SpinnerDatePicker dialog (spinners with OK and Cancel) in the
 * given theme, opened on date and kept between min and max. OK reports the date to the listener.
 */
public class SpinnerDatePickerDialog extends DatePickerDialog {

    public SpinnerDatePickerDialog(Context context, int themeResId, DatePickerListener listener,
            Calendar date, Calendar min, Calendar max) {
        super(context, themeResId, listener, date, min, max);
    }
}
