/*
 * A mutable record of one cell, addressed by row and column index and read and written whole by
 * the cell queries.
 */
package table;

/**
 * One cell of a calculator's table (a row of the cell table: r, c, v, f). Formulas read its value
 * as "ttRRCC"; its own formula recomputes it from the calculator's variables.
 */
public class TableRow {
    /**
     * In a reference each index takes two digits: row 3, column 12 is written tt0312.
     */
    public int rowIndex;
    public int columnIndex;
    /** The value as text. */
    public String value;
    /** The expression that recomputes the value. */
    public String formula;
}
