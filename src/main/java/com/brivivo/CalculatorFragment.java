/*
 * On each onResume, reads the groups and then picks one of three calculator queries from the
 * fragment's arguments, and puts a new adapter over the rows. The group names map is shared by the
 * title and by every list row. A row tap passes the full database row to
 * AppActions.showAdThenOpen.
 */
package com.brivivo;

import app.actions.AppActions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivivo.ads.PM;

import database.CalcDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of calculator rows, chosen by the arguments: "group" (a group id) lists that group's
 * calculators; "list" (the preference key "likelist" or "recent") lists the ids stored there, in
 * their order; no key lists every calculator. A tap opens the calculator through
 * AppActions.showAdThenOpen. The list is read again each time the fragment resumes, so the saved
 * and recent lists follow what the calculator screen stored.
 */
public class CalculatorFragment extends Fragment {

    public RecyclerView listView;
    public TextView titleView;
    public View emptyView;

    /**
     * The arguments are required: onResume calls requireArguments, which throws
     * IllegalStateException when the fragment has none.
     */
    public static CalculatorFragment newInstance(Bundle args) {
        CalculatorFragment fragment = new CalculatorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; the fragment manager adds it
        // later.
        View view = inflater.inflate(R.layout.fragment_calculators, container, false);
        listView = view.findViewById(R.id.calculator_list);
        titleView = view.findViewById(R.id.list_title);
        emptyView = view.findViewById(R.id.list_empty);
        // The calculators are shown as a single vertical list.
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = requireContext();
        // The database is queried on the calling thread, here the main thread, each time the
        // fragment resumes.
        CalcDatabase database = CalcDatabase.getInstance(context);
        Map<String, String> groupNames = new HashMap<>();
        // In each group row, the value at index 1 becomes the key and the value at index 3 the
        // name. The key goes through String.valueOf so it matches the group id strings of the
        // calculator rows.
        for (List<Object> group : database.query("groups", new String[]{"i", "n", "g"}, new int[]{0, 2, 2}, null, null)) {
            groupNames.put(String.valueOf(group.get(1)), (String) group.get(3));
        }

        Bundle args = requireArguments();
        List<List<Object>> rows;
        // The keys are checked in order, so when both "group" and "list" are present, "group" is
        // used.
        if (args.containsKey("group")) {
            String groupId = args.getString("group");
            // An unknown group id finds no name, and the title is set from null.
            titleView.setText(groupNames.get(groupId));
            rows = database.query(CalcDatabase.CALCULATORS, CalcDatabase.CALC_ROW_COLUMNS, CalcDatabase.CALC_ROW_TYPES, "g",
                    Collections.singletonList(groupId));
        } else if (args.containsKey("list")) {
            String key = args.getString("list");
            titleView.setText("recent".equals(key) ? R.string.nav_recent : R.string.nav_saved);
            // A null stored list is treated like an empty one.
            List stored = PM.getList(context, key);
            List<String> ids = new ArrayList<>();
            if (stored != null) {
                for (Object id : stored) {
                    // Each stored id becomes a String so it can be compared with the id column of
                    // the rows, whatever type it was stored as.
                    ids.add(String.valueOf(id));
                }
            }
            rows = new ArrayList<>();
            // An empty id list skips the query entirely and leaves rows empty.
            if (!ids.isEmpty()) {
                ArrayList<List<Object>> found = database.query(CalcDatabase.CALCULATORS, CalcDatabase.CALC_ROW_COLUMNS,
                        CalcDatabase.CALC_ROW_TYPES, "i", ids);
                // The nested loop keeps the stored order instead of the database's order. For
                // example, stored [7, 3] with the rows found as 3 then 7 gives 7, 3. An id stored
                // twice appears twice, and an id with no row is dropped.
                for (String id : ids) {
                    for (List<Object> row : found) {
                        if (id.equals(row.get(1))) {
                            rows.add(row);
                        }
                    }
                }
            }
        } else {
            titleView.setText(R.string.list_all);
            rows = database.query(CalcDatabase.CALCULATORS, CalcDatabase.CALC_ROW_COLUMNS, CalcDatabase.CALC_ROW_TYPES, null, null);
        }

        // A new adapter is created on every resume, so the list always matches the current
        // preferences and database.
        listView.setAdapter(new CalculatorAdapter(rows, groupNames));
        // The empty view is shown only when the chosen query, or the stored list, produced no
        // rows.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The calculator rows ([1] id, [3] title, [5] group id, [7] image, [9] lock). */
    class CalculatorAdapter extends RecyclerView.Adapter<CalculatorHolder> {
        /**
         * The rows keep the order chosen in onResume; the adapter never changes them.
         */
        final List<List<Object>> rows;
        final Map<String, String> groupNames;

        CalculatorAdapter(List<List<Object>> rows, Map<String, String> groupNames) {
            this.rows = rows;
            this.groupNames = groupNames;
        }

        @Override
        public CalculatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calculator, parent, false);
            CalculatorHolder holder = new CalculatorHolder(view);
            // The position is read when the click happens, not when the holder was created, so a
            // recycled holder opens the row it currently shows.
            view.setOnClickListener(v -> AppActions.showAdThenOpen(requireActivity(), rows.get(holder.getAdapterPosition())));
            return holder;
        }

        @Override
        public void onBindViewHolder(CalculatorHolder holder, int position) {
            List<Object> row = rows.get(position);
            holder.title.setText((String) row.get(3));
            // A group id with no name in the map leaves the group line empty.
            holder.group.setText(groupNames.get((String) row.get(5)));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /** One calculator row: its title and its group's name. */
    static class CalculatorHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView group;

        CalculatorHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.calculator_title);
            group = itemView.findViewById(R.id.calculator_group);
        }
    }
}
