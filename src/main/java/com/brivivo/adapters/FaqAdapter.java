/*
 * Pairs two parallel lists by position: titles gives each row's heading and items its panel text.
 * getItemCount follows items, so titles must be at least as long. Each holder gets a back
 * reference to this adapter, and its tap handling lives in DispatchingClickListener.
 */
package com.brivivo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivivo.R;

import java.util.List;

/**
 * Rows of a title over a panel of text that a tap opens and closes (DispatchingClickListener 1).
 * items holds each row's panel text; a row whose item is "1" has no panel and does not animate.
 * Every tap is also reported to clickListener with the row's position.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqViewHolder> {

    public List titles;
    public List items;
    public OnItemClickListener clickListener;

    public FaqAdapter(List titles, List items) {
        this.titles = titles;
        this.items = items;
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_settings_row, parent, false);
        return new FaqViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        String text = (String) items.get(position);
        holder.titleView.setText((String) titles.get(position));
        // The text is cleared as well as the arrow hidden, because a reused holder may still show
        // another row's panel text.
        if (text.equals("1")) {
            holder.textView.setText("");
            holder.arrowIcon.setVisibility(View.GONE);
        } else {
            holder.textView.setText(text);
            holder.arrowIcon.setVisibility(View.VISIBLE);
        }
        // A bound row starts closed.
        holder.bottomLayout.setVisibility(View.GONE);
        // A recycled holder may carry an arrow turned by a row that was open, so the rotation is
        // reset here.
        holder.arrowIcon.setRotation(0.0f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
