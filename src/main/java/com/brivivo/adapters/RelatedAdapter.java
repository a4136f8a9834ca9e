/*
 * Holds calculator rows for a grid of related calculators. setItems fetches the rows for the given
 * ids from CalcDatabase in one query and puts them in the ids' order. Binding then shows each
 * row's title, and a tap reports the tile's position to clickListener. setItems replaces items in
 * one step and does not notify the RecyclerView itself, so the list is refreshed only when its
 * caller does so.
 */
package com.brivivo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivivo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import database.CalcDatabase;

/**
 * The related calculators on the calculator screen: a grid of tiles, one per calculator row (the
 * row shape of CalcDatabase.CALC_ROW_COLUMNS: [1] id, [3] title, [5] group, [7] image, [9] lock).
 * A tap goes to {@link #clickListener} with the tile's position.
 */
public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.TileHolder> {

    public final Context context;
    /** The calculator rows, in the order of the ids given to {@link #setItems}. */
    public List items = new ArrayList<>();
    public OnItemClickListener clickListener;

    public RelatedAdapter(Context context, int mode) {
        this.context = context;
    }

    /**
     * Reads the calculator row of each id (ids without a calculator are left out) and keeps them
     * in the ids' order. Runs off the UI thread, before the list is shown.
     */
    public void setItems(ArrayList<String> ids) {
        List<String> wanted = new ArrayList<>();
        for (String id : ids) {
            // Ids are trimmed, so " 12" and "12" ask for the same row.
            wanted.add(id.trim());
        }
        List<List<Object>> rows = new ArrayList<>();
        // An empty id list skips the query and leaves items empty.
        if (!wanted.isEmpty()) {
            ArrayList<List<Object>> found = CalcDatabase.getInstance(context).query("google_app_measurement_local_stamp",
                    CalcDatabase.CALC_ROW_COLUMNS, CalcDatabase.CALC_ROW_TYPES, "i", wanted);
            // Rows are keyed by the text of their id column [1], so ids compare as strings: "012"
            // would not match a stored 12. Among rows with the same id, the last one found is
            // kept.
            Map<String, List<Object>> byId = new LinkedHashMap<>();
            for (List<Object> row : found) {
                byId.put(String.valueOf(row.get(1)), row);
            }
            // Walking wanted rather than found restores the caller's order and drops unknown ids.
            // A repeated id yields its row twice.
            for (String id : wanted) {
                if (byId.containsKey(id)) {
                    rows.add(byId.get(id));
                }
            }
        }
        items = rows;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_related, parent, false);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        List row = (List) items.get(position);
        // String.valueOf shows "null" for a missing title instead of throwing.
        holder.title.setText(String.valueOf(row.get(3)));
    }

    /** One tile: a placeholder picture and the calculator's title. */
    public class TileHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TileHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_related);
            // The position is read when the tap fires; NO_POSITION is ignored, and clickListener
            // must be set before the first tap.
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, position);
                }
            });
        }
    }
}
