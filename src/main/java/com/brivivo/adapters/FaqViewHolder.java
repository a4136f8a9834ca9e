/*
 * Finds the row's four views once when the holder is created. It attaches a
 * DispatchingClickListener with code 1 to the whole row, given this holder and the row view.
 * Through this holder the listener can reach the views and the adapter.
 */
package com.brivivo.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivivo.DispatchingClickListener;
import com.brivivo.R;

/** One FaqAdapter row: the title, the arrow that turns while the panel opens, and the panel. */
public class FaqViewHolder extends RecyclerView.ViewHolder {

    public FaqAdapter adapter;
    public View bottomLayout;
    public View arrowIcon;
    public TextView titleView;
    public TextView textView;

    public FaqViewHolder(FaqAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = itemView.findViewById(R.id.row_title);
        this.arrowIcon = itemView.findViewById(R.id.row_arrow);
        this.bottomLayout = itemView.findViewById(R.id.row_bottom);
        this.textView = itemView.findViewById(R.id.row_text);
        itemView.setOnClickListener(new DispatchingClickListener(this, 1, itemView));
    }
}
