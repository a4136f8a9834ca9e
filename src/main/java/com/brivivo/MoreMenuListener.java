/*
 * Menu picks are routed first by code, then by item id. toggleSaved reads the stored list, copies
 * it into a mutable list and adds or removes this calculator's position. It then toasts and writes
 * the list back as JSON. shareResults collects every variable's displayed value and starts a share
 * intent with the title over the report text.
 */
package com.brivivo;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.brivivo.ads.PM;

import java.util.ArrayList;
import java.util.List;

import app.actions.AppActions;
import com.google.gson.Gson;

/**
 * The calculator screen's more menu (R.menu.menu_popup), chosen by code; code 0 is the only menu.
 * "Save Calculator" / "Remove From SaveList" puts this calculator in or out of the saved list
 * ("likelist", JSON like "recent"); "Share Results" shares the title and every filled value.
 */
public final class MoreMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final Torque torque;
    public final int code;

    public MoreMenuListener(Torque torque, int code) {
        this.torque = torque;
        this.code = code;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (this.code) {
            case 0:
                // Both items are handled only under code 0; a true return marks the click as
                // consumed.
                if (item.getItemId() == R.id.remove_save) {
                    toggleSaved();
                    return true;
                }
                if (item.getItemId() == R.id.share_result) {
                    shareResults();
                    return true;
                }
                // Any other item returns false, leaving it to other handlers.
                return false;
            default:
                return false;
        }
    }

    private void toggleSaved() {
        // Null means nothing is stored yet, which gives an empty list; a stored list is copied so
        // it can be changed.
        List stored = PM.getList(torque, "likelist");
        List<Object> saved = stored == null ? new ArrayList<>() : new ArrayList<>(stored);
        if (saved.contains(torque.calcPosition)) {
            saved.remove(torque.calcPosition);
            Toast.makeText(torque, R.string.torque_removed, Toast.LENGTH_SHORT).show();
        } else {
            // Inserted at index 0, so the most recently saved calculator comes first.
            saved.add(0, torque.calcPosition);
            Toast.makeText(torque, R.string.torque_saved, Toast.LENGTH_SHORT).show();
        }
        // The whole list is written back under the same key, replacing the previous JSON.
        PM.putString(torque, "likelist", new Gson().toJson(saved));
    }

    private void shareResults() {
        String[] values = new String[torque.calca.variables.size()];
        for (int k = 0; k < values.length; k++) {
            // Before the input adapter exists, every value is "", so the report lists the
            // variables with no values.
            values[k] = torque.inputAdapter == null ? "" : torque.inputAdapter.displayValue(k);
        }
        // The title forms the first line, and AppActions builds the rest from the calculator and
        // the values in variable order.
        String text = torque.calca.title + "\n" + AppActions.buildReportText(torque.calca, values);
        torque.startActivity(AppActions.createShareIntent(torque, text));
    }
}
