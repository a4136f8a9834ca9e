package com.brivivo;

import app.actions.AppActions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import com.google.android.gms.internal.measurement.n1_2;
import database.CalcDatabase;
import com.brivivo.ads.PM;

/**
 * Handles the clicks of {@link TorqueCalculator}'s views, chosen by the action code.
 */
public final class TorqueCalculatorClickListener implements View.OnClickListener {
    public final int action;

    public final TorqueCalculator calculator;

    public TorqueCalculatorClickListener(TorqueCalculator torqueCalculator, int i) {
        this.action = i;
        this.calculator = torqueCalculator;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        TorqueCalculator torqueCalculator = this.calculator;
        switch (i) {
            case 0:
                View currentFocus = torqueCalculator.getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) torqueCalculator.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    currentFocus.clearFocus();
                }
                if (!torqueCalculator.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    torqueCalculator.drawerLayout.openDrawer(GravityCompat.START);
                    break;
                } else {
                    torqueCalculator.drawerLayout.closeDrawer(GravityCompat.START);
                }
                break;
            case 1:
                torqueCalculator.appActions.showFragment(CalculatorFragment.newInstance(new Bundle()), torqueCalculator);
                break;
            case 2:
                torqueCalculator.appActions.showFragment(CalculatorFragment.newInstance(new Bundle()), torqueCalculator);
                break;
            case 3:
                PM.putBoolean(torqueCalculator.getString(R.string.purchased_pro), true, torqueCalculator);
                torqueCalculator.appActions.getClass();
                CalcDatabase.getInstance(torqueCalculator).getWritableDatabase().execSQL("UPDATE google_app_measurement_local_stamp SET l = 0");
                torqueCalculator.closeDrawer();
                torqueCalculator.recreate();
                break;
            case 4:
                torqueCalculator.closeDrawer();
                AppActions.openLink(torqueCalculator, torqueCalculator.getPackageName());
                break;
            case 5:
                Bundle bundle = torqueCalculator.createArguments();
                torqueCalculator.appActions.showFragment(CalculatorFragment.newInstance(bundle), torqueCalculator);
                break;
            case 6:
                torqueCalculator.handleMenuShortcut();
                break;
            case 7:
                torqueCalculator.startActivity(new Intent(torqueCalculator, SettingsActivity.class));
                break;
            case 8:
                torqueCalculator.unlockTapped = true;
                break;
            case 9:
                if (torqueCalculator.unlockTapped && !PM.getBoolean(torqueCalculator.getString(R.string.purchased_pro), torqueCalculator)) {
                    torqueCalculator.closeDrawer();
                    PM.putBoolean(torqueCalculator.getString(R.string.purchased_pro), true, torqueCalculator);
                    torqueCalculator.appActions.getClass();
                    AppActions.restorePurchase(torqueCalculator, null);
                    break;
                }
                break;
            case 10:
                torqueCalculator.closeDrawer();
                Bundle bundle2 = torqueCalculator.createArguments();
                torqueCalculator.appActions.showFragment(CalculatorFragment.newInstance(bundle2), torqueCalculator);
                break;
            case 11:
                torqueCalculator.closeDrawer();
                try {
                    torqueCalculator.startActivity(AppActions.createFeedbackIntent(torqueCalculator));
                } catch (ActivityNotFoundException e) {
                    n1_2.logHandled(torqueCalculator, "TorqueCalculator", e);
                    Toast.makeText(torqueCalculator, R.string.email_app_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 12:
                torqueCalculator.closeDrawer();
                try {
                    torqueCalculator.startActivity(AppActions.createErrorReportIntent(torqueCalculator.getString(R.string.error_report_email)));
                } catch (ActivityNotFoundException e2) {
                    n1_2.logHandled(torqueCalculator, "TorqueCalculator", e2);
                    Toast.makeText(torqueCalculator, R.string.email_app_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 13:
                torqueCalculator.closeDrawer();
                try {
                    torqueCalculator.startActivity(AppActions.createSuggestIntent());
                } catch (ActivityNotFoundException e3) {
                    n1_2.logHandled(torqueCalculator, "TorqueCalculator", e3);
                    Toast.makeText(torqueCalculator, R.string.email_app_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 14:
                torqueCalculator.closeDrawer();
                torqueCalculator.startActivity(new Intent(torqueCalculator, SettingsActivity.class));
                break;
            case 15:
                torqueCalculator.closeDrawer();
                torqueCalculator.startActivity(new Intent(torqueCalculator, HistoryActivity.class));
                break;
            case 16:
                torqueCalculator.closeDrawer();
                if (torqueCalculator.groupList.isEmpty() || torqueCalculator.isBusy()) {
                    Toast.makeText(torqueCalculator, R.string.no_item_err, Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    torqueCalculator.dialogShown = false;
                    torqueCalculator.dialogShown = torqueCalculator.appActions.showDialogIfConnected(torqueCalculator, null, false, true);
                    break;
                }
            case 17:
                torqueCalculator.closeDrawer();
                torqueCalculator.handleMenuShortcut();
                break;
            default:
                torqueCalculator.closeDrawer();
                AppActions.shareApp(torqueCalculator, torqueCalculator.getPackageName());
                break;
        }
    }
}
