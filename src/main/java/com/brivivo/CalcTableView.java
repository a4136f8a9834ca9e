/*
 * Builds a grid of text cells one line at a time and records every cell twice: once under its
 * "row_col" key for value updates, and once in its column's list for width fitting. cellWidth is
 * the one width formula, used both by callers to choose starting widths and by fitColumn to widen
 * a column. setValue and fitColumn only find cells that addRow registered earlier.
 */
package com.brivivo;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The calculator's cell table: one line per table row, one text cell per column, framed like a
 * grid. Row 0 is drawn as the header. Cells are found by their "row_col" key, as the database
 * keys them, so a recomputed cell can be shown and its column widened.
 */
public class CalcTableView extends TableLayout {

    /**
     * This text size is used both for the cells and for measuring in cellWidth, so the measured
     * widths match the displayed text.
     */
    private static final float TEXT_SIZE_SP = 14f;
    /**
     * The padding is applied on all four sides of a cell; cellWidth counts it twice, for the left
     * and right edges.
     */
    private static final float PADDING_DP = 8f;

    /** "row_col" to the cell's view. */
    private final Map<String, TextView> cellViews = new LinkedHashMap<>();
    /** Column index to the views of that column, top to bottom. */
    private final Map<Integer, List<TextView>> columnViews = new LinkedHashMap<>();

    public CalcTableView(Context context) {
        super(context);
    }

    /** The width, in pixels, of a cell holding text: the text at the cell's size plus the padding. */
    public static int cellWidth(Context context, String text) {
        TextPaint paint = new TextPaint();
        // The sp size is converted to pixels with the display metrics, for example 14 sp becomes
        // 28 px at a scale of 2.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        int padding = padding(context);
        // Worked example at a scale of 2: padding is 16 px, text measuring 50.3 px rounds up to
        // 51, and the width is 51 + 32 = 83 px. Null text measures as empty, giving just the 32 px
        // of padding.
        return (int) Math.ceil(paint.measureText(text == null ? "" : text)) + 2 * padding;
    }

    private static int padding(Context context) {
        // The dp value is rounded to whole pixels; 8 dp at a density of 1.5 gives 12 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Adds one line. cells holds the row's cells (table.TableRow, null where the row has no cell in
     * that column) in the order of columns; widths the pixel width of each column.
     */
    public void addRow(List cells, List columns, List widths) {
        android.widget.TableRow line = new android.widget.TableRow(getContext());
        int padding = padding(getContext());
        // The loop runs over columns, so cells and widths must each have at least columns.size()
        // entries, or an IndexOutOfBoundsException is thrown.
        for (int i = 0; i < columns.size(); i++) {
            table.TableRow cell = (table.TableRow) cells.get(i);
            int column = (Integer) columns.get(i);
            TextView view = new TextView(getContext());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setTextColor(getContext().getColor(R.color.text_dark));
            // Only a cell whose rowIndex is 0 counts as a header; a null cell, even on the first
            // line, gets the plain cell background and normal type.
            boolean header = cell != null && cell.rowIndex == 0;
            view.setBackgroundResource(header ? R.drawable.bg_table_header : R.drawable.bg_table_cell);
            if (header) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (cell != null) {
                view.setText(cell.value);
                // The key is built the same way as in setValue, for example row 2, column 3 gives
                // "2_3"; a second cell with the same key replaces the first in the map.
                cellViews.put(cell.rowIndex + "_" + cell.columnIndex, view);
            }
            // The column comes from the columns list, not from the cell, and empty cells are added
            // too, so fitColumn also resizes the gaps in a column.
            List<TextView> inColumn = columnViews.get(column);
            if (inColumn == null) {
                inColumn = new ArrayList<>();
                columnViews.put(column, inColumn);
            }
            inColumn.add(view);
            // The width is taken from the widths list; the height fills the line, so every cell of
            // a line is as tall as the tallest one.
            line.addView(view, new android.widget.TableRow.LayoutParams((Integer) widths.get(i),
                    android.widget.TableRow.LayoutParams.MATCH_PARENT));
        }
        addView(line);
    }

    /** Shows a cell's new value; a cell the table does not show is left alone. */
    public void setValue(int row, int column, String value) {
        // A cell with no entry, such as an empty slot or a key never added, has no view, and the
        // update is dropped.
        TextView view = cellViews.get(row + "_" + column);
        if (view != null) {
            view.setText(value);
        }
    }

    /** Sets every cell of a column to the width of the column's longest text. */
    public void fitColumn(int column) {
        List<TextView> inColumn = columnViews.get(column);
        if (inColumn == null) {
            return;
        }
        int width = 0;
        for (TextView view : inColumn) {
            // Widths are measured from each cell's current text, so after setValue this can shrink
            // a column as well as widen it.
            width = Math.max(width, cellWidth(getContext(), view.getText().toString()));
        }
        for (TextView view : inColumn) {
            // The cast holds because addRow gave every cell a TableRow.LayoutParams; setting the
            // params again makes the cell lay out once more.
            android.widget.TableRow.LayoutParams params = (android.widget.TableRow.LayoutParams) view.getLayoutParams();
            params.width = width;
            view.setLayoutParams(params);
        }
    }
}
