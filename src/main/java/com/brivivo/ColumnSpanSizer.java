/*
 * The input grid asks this class for the span of each adapter position. It reads the Torque
 * screen's current input adapter every time, so the adapter must be set before the grid lays out.
 */
package com.brivivo;

import androidx.recyclerview.widget.GridLayoutManager;

import com.brivivo.adapters.InputAdapter;

/**
 * Column spans of the input grid (calca.spanCount columns): an info row (type 23) and a hidden row
 * take the whole line, every other row one column.
 */
public final class ColumnSpanSizer extends GridLayoutManager.SpanSizeLookup {

    public final Torque torque;

    public ColumnSpanSizer(Torque torque) {
        this.torque = torque;
    }

    @Override
    public final int getSpanSize(int position) {
        InputAdapter adapter = torque.inputAdapter;
        // The grid position is first mapped to the data index, because the hidden state is stored
        // by data index.
        int dataIndex = adapter.DataIndexMap.get(position);
        if (adapter.getItemViewType(position) == 23 || adapter.getInvisibleState(dataIndex)) {
            // A full-width row takes all columns. For example, with spanCount 2, an info row fills
            // a line while two input rows share one.
            return torque.calca.spanCount;
        }
        return 1;
    }
}
