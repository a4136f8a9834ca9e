/*
 * Routes a view click by code; only code 7 acts, closing the SettingsActivity held in target.
 */
package com.google.android.material.datepicker;

import android.view.View;

import com.brivivo.SettingsActivity;

/** The app's click lambda, chosen by code. Code 7: the settings screen's back button closes it. */
public final class AppClickListener implements View.OnClickListener {

    public final int code;
    public final Object target;

    public AppClickListener(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            // For code 7, target must be a SettingsActivity, or the cast throws.
            case 7:
                ((SettingsActivity) this.target).finish();
                return;
            // Any other code ignores the click.
            default:
                return;
        }
    }
}
