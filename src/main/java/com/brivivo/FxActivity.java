/*
 * Builds a read-only formula screen from intent extras. The title and the formula text go straight
 * into text views. Three JSON lists, decoded by readList, then drive one inflated row per
 * variable. The description list sets the row count; the formula list may be shorter, but the unit
 * list is read at every index. The static status is raised in onCreate and cleared in onDestroy.
 */
package com.brivivo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import activities.CompatActivity;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;

import java.util.List;

/**
 * The formula screen that Torque opens from iv_fx. It shows the calculator's title ("title"), its
 * formula text ("f", one formula a line) and one row per variable: the description ("varDescLis"),
 * the formulas that fill it ("varFunLis", "a=...;a=...", empty when none) and its unit ("units",
 * "-1" when it has none). The three lists are JSON string lists.
 */
public class FxActivity extends CompatActivity {

    /** 1 while the formula screen is open, 0 otherwise. */
    public static int status;

    public TextView titleView, formulaView;
    public ViewGroup variablesLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fx);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.blue));
        // Stays 1 until onDestroy resets it, so it holds for the whole life of this screen.
        status = 1;

        titleView = findViewById(R.id.title);
        formulaView = findViewById(R.id.tv_formula);
        variablesLayout = findViewById(R.id.ll_variables);
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());

        titleView.setText(getIntent().getStringExtra("title"));
        // Semicolons separate formulas, so "a=1;b=2" shows as two lines.
        formulaView.setText(getIntent().getStringExtra("f").replace(";", "\n"));

        Gson jsonMapper = new Gson();
        List<String> descriptions = readList(jsonMapper, "varDescLis");
        List<String> formulas = readList(jsonMapper, "varFunLis");
        List<String> units = readList(jsonMapper, "units");

        LayoutInflater inflater = LayoutInflater.from(this);
        // The description list decides how many rows exist; the other two lists are indexed with
        // the same i.
        for (int i = 0; i < descriptions.size(); i++) {
            // Inflated against the container for its layout params but not attached (false),
            // because addView at the end of the loop attaches it.
            View row = inflater.inflate(R.layout.item_fx_variable, variablesLayout, false);
            TextView descView = row.findViewById(R.id.tv_var_desc);
            TextView funView = row.findViewById(R.id.tv_var_formula);
            TextView unitView = row.findViewById(R.id.tv_var_unit);

            descView.setText(descriptions.get(i));

            // Torque fills the formula list only for calculators whose variables have formulas.
            String fun = i < formulas.size() ? formulas.get(i) : "";
            // No formula for this variable: the line is removed from the layout rather than left
            // blank.
            if (fun.isEmpty()) {
                funView.setVisibility(View.GONE);
            } else {
                funView.setText(fun.replace(";", "\n"));
            }

            // The unit list must have an entry for every description, since it is read without a
            // bounds check; "-1" hides the unit line.
            String unit = units.get(i);
            if (unit.equals("-1")) {
                unitView.setVisibility(View.GONE);
            } else {
                unitView.setText(getString(R.string.fx_unit, unit));
            }
            variablesLayout.addView(row);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super so the flag is already 0 while the framework tears the screen down.
        status = 0;
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private List<String> readList(Gson jsonMapper, String key) {
        // The TypeToken carries the generic type to Gson, so an extra such as ["m","kg"] decodes
        // to a list of two strings.
        return (List<String>) jsonMapper.fromJson(getIntent().getStringExtra(key),
                new TypeToken<List<String>>() { }.getType());
    }
}
