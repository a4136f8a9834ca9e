/*
 * Shows group rows in a RecyclerView in one of two modes. Mode 0 binds the name and the
 * description and sends taps to itemClickListener. Mode 1 hides the description and sets no click
 * handling. Each element of rows is itself a List read by column index.
 */
package com.brivivo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivivo.R;

import java.util.List;

/**
 * The calculator groups: rows of the {@code groups} table ([1] id, [3] name, [5] description).
 * Mode 0 is the main screen's list: each row shows its name and description, and a tap goes to
 * itemClickListener. Mode 1 is the licence dialog's read-only list of group names.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {

    public final Context context;
    public final List rows;
    public final int mode;
    public OnItemClickListener itemClickListener;

    public GroupAdapter(Context context, List rows, int mode) {
        this.context = context;
        this.rows = rows;
        this.mode = mode;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        GroupHolder holder = new GroupHolder(view);
        if (mode == 0) {
            // itemClickListener must be set before the first tap. The position is read when the
            // tap fires, so a row that moved since binding reports its current index.
            view.setOnClickListener(v -> itemClickListener.onItemClick(v, holder.getAdapterPosition()));
        } else {
            // Hidden once, at creation. A holder only ever serves this adapter's single mode, so
            // binding never has to show it again.
            holder.description.setVisibility(View.GONE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        // The casts need each element to be a List whose columns 3 and 5 hold Strings; anything
        // else throws ClassCastException.
        List row = (List) rows.get(position);
        holder.name.setText((String) row.get(3));
        if (mode == 0) {
            holder.description.setText((String) row.get(5));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /** One group row. */
    public static class GroupHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView description;

        public GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.group_name);
            description = itemView.findViewById(R.id.group_description);
        }
    }
}
