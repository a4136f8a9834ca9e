/*
 * Remembers which Torque row opened a date picker and forwards the picked date, together with that
 * row's position, to Torque.callDateSet.
 */
package listeners;

import com.brivivo.Torque;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

/** The date a Torque date row's picker reports, handed to the screen for that row. */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final int position;
    public final Torque torque;

    public DatePickerListener(int position, Torque torque) {
        this.position = position;
        this.torque = torque;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's values are passed on unchanged; no month conversion happens here.
        Torque.callDateSet(torque, position, view, year, monthOfYear, dayOfMonth);
    }
}
