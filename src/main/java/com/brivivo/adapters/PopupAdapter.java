/*
 * Lists either a variable's choices or the unit labels placed in items, whichever labels() picks,
 * and marks the row whose index matches the option stored for the variable. Its fields are public
 * and filled from outside. activity, variable and calculator must be set before the first bind,
 * and listener before the first tap.
 */
package com.brivivo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivivo.R;
import com.brivivo.Torque;

import java.util.ArrayList;
import java.util.List;

import model.CalcVariable;
import model.Calculator;

/**
 * The list in the unit or choice popup (R.layout.popup_spinner). A choice row (types 4 and 5)
 * lists its choices, a type 5 row with their icons; any other row lists the unit labels it is
 * given. The current pick is marked, and a tap goes to {@link #listener} with its index.
 */
public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.ItemHolder> {

    public Torque activity;
    /** The labels Torque lists: the choices of a type 5 row, else "name(symbol)" of each unit. */
    public List items;
    /** Icon names of a type 5 row, one per choice; null when the row has none. */
    public ArrayList icons;
    public CalcVariable variable;
    /** The variable's choice labels; null when it has none. */
    public ArrayList choices;
    public Calculator calculator;
    public OnItemClickListener listener;

    private boolean isChoice() {
        // A row counts as a choice only when choices is set and the type is 4 or 5; otherwise
        // items are listed.
        return choices != null && (variable.type == 4 || variable.type == 5);
    }

    private List labels() {
        return isChoice() ? choices : items;
    }

    @Override
    public int getItemCount() {
        return labels().size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_popup_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.label.setText(String.valueOf(labels().get(position)));
        // Icons show only for choices, and only where icons has an entry at that position. An
        // unknown drawable name falls back to ic_choice_icon.
        if (isChoice() && icons != null && position < icons.size()) {
            String name = String.valueOf(icons.get(position));
            int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
            holder.icon.setImageResource(id != 0 ? id : R.drawable.ic_choice_icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // The position text is compared with the stored option text, so a stored "2" marks row 2,
        // while "2.0" marks no row.
        int dataIndex = calculator.variables.indexOf(variable);
        String chosen = InputAdapter.chosenOption(activity, calculator, dataIndex);
        holder.itemView.setSelected(String.valueOf(position).equals(chosen));
    }

    /** One entry: its icon and label; a tap reports the entry's index. */
    public class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            label = view.findViewById(R.id.tv_item);
            view.setOnClickListener(v -> {
                // The position is read at tap time; NO_POSITION is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }
}
