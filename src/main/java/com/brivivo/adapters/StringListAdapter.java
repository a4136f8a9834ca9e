/*
 * Shows an array of strings in a RecyclerView, inflating one string_list_item row per position and
 * setting its text view from items.
 */
package com.brivivo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivivo.R;

/** A list of plain strings, one row each (the licence dialog's benefits). */
public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.RowHolder> {

    /**
     * Starts empty, so the list shows no rows until an array is set; binding and getItemCount read
     * this field directly, so a new array shows only after the RecyclerView is told the data
     * changed.
     */
    public String[] items = new String[0];

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView adds the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.string_list_item, parent, false);
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.text.setText(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /** One row: the string's text view. */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public RowHolder(View row) {
            super(row);
            text = row.findViewById(R.id.string_item_text);
        }
    }
}
