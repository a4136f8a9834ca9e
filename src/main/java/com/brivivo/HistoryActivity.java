/*
 * Everything is built once in onCreate. One query maps calculator ids to titles, and a second
 * reads every history row. The rows are reversed and given to HistoryAdapter, and an empty-state
 * view shows when there are none. Rows from CalcDatabase.query are read with each requested
 * column's value at an odd index (1, 3, 5), both here and in the adapter. A history row whose
 * calculator is no longer listed still shows, under its raw id.
 */
package com.brivivo;

import activities.CompatActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.CalcDatabase;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The results that the calculator screen saved (CalcDatabase.saveHistory), one row each, newest
 * first: the calculator's title, when the result was saved, and the result text.
 */
public class HistoryActivity extends CompatActivity {

    public RecyclerView listView;
    public View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        listView = findViewById(R.id.history_list);
        emptyView = findViewById(R.id.history_empty);
        findViewById(R.id.history_back).setOnClickListener(v -> finish());

        CalcDatabase database = CalcDatabase.getInstance(this);
        Map<String, String> titles = new HashMap<>();
        // For columns "i" and "n", index 1 holds the id and index 3 the title, which fill the
        // id-to-title map.
        for (List<Object> calculator : database.query(CalcDatabase.CALCULATORS, new String[]{"i", "n"}, new int[]{2, 2}, null, null)) {
            titles.put((String) calculator.get(1), (String) calculator.get(3));
        }
        // The time is read as text: an INTEGER read as Integer would not hold the millis.
        ArrayList<List<Object>> rows = database.query("history", new String[]{"i", "t", "d"}, new int[]{2, 2, 2}, null, null);
        // Reversing the query's order puts the last stored row at position 0.
        Collections.reverse(rows);

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new HistoryAdapter(rows, titles));
        // The empty view is shown only when no history rows exist; the list itself stays attached
        // either way.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The history rows ([1] calculator id, [3] result text, [5] time in millis as text). */
    static class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {
        final List<List<Object>> rows;
        final Map<String, String> titles;
        /**
         * One formatter per adapter, reused for every bind: a medium date with a short time.
         */
        final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

        HistoryAdapter(List<List<Object>> rows, Map<String, String> titles) {
            this.rows = rows;
            this.titles = titles;
        }

        @Override
        public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
        }

        @Override
        public void onBindViewHolder(HistoryHolder holder, int position) {
            List<Object> row = rows.get(position);
            String id = (String) row.get(1);
            // A missing title (calculator gone from the table) falls back to showing the id
            // itself.
            String title = titles.get(id);
            holder.calculator.setText(title != null ? title : id);
            // The stored text must be a whole number of milliseconds; anything else makes
            // Long.parseLong throw NumberFormatException.
            holder.time.setText(dateFormat.format(new Date(Long.parseLong((String) row.get(5)))));
            holder.text.setText((String) row.get(3));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /** One saved result. */
    static class HistoryHolder extends RecyclerView.ViewHolder {
        final TextView calculator;
        final TextView time;
        final TextView text;

        HistoryHolder(View itemView) {
            super(itemView);
            // The three views are found once per holder, so binding only sets text.
            calculator = itemView.findViewById(R.id.history_calculator);
            time = itemView.findViewById(R.id.history_time);
            text = itemView.findViewById(R.id.history_text);
        }
    }
}
