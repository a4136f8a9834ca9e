/*
 * Wraps the platform DatePicker with its calendar hidden; each call passes straight to it, and
 * init registers no change listener.
 */
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SpinnerDatePicker library's DatePicker (com.tsongkha.spinnerdatepicker, not
 * served): day, month and year spinners, here Android's own DatePicker in spinner mode.
 */
public class DatePicker extends FrameLayout {

    private final android.widget.DatePicker picker;

    public DatePicker(Context context) {
        super(context);
        // Widget.Holo.DatePicker is the Material picker with datePickerMode = spinner.
        picker = new android.widget.DatePicker(context, null, 0, android.R.style.Widget_Holo_DatePicker);
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the date (monthOfYear counts from 0). */
    public void init(int year, int monthOfYear, int dayOfMonth) {
        picker.init(year, monthOfYear, dayOfMonth, null);
    }

    public void setMinDate(long minDate) {
        picker.setMinDate(minDate);
    }

    public void setMaxDate(long maxDate) {
        picker.setMaxDate(maxDate);
    }

    public int getYear() {
        return picker.getYear();
    }

    public int getMonth() {
        return picker.getMonth();
    }

    public int getDayOfMonth() {
        return picker.getDayOfMonth();
    }
}
