/*
 * A plain mutable holder with public fields, filled by the Calculator constructor from one entry
 * of the body's variables list. The field initializers repeat the body defaults, so a variable
 * created directly matches an entry with every key left out. Beyond key 0, choices key i+1 holds,
 * as text, the indexes of the variables that choice i hides. options and tableRows start as empty
 * lists, while choices and icons start null.
 */
package model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import table.TableRow;

/**
 * One variable (an input or output row) of a {@link Calculator}. The fields and their defaults are
 * described with the body layout in {@link Calculator}.
 */
public class CalcVariable {
    public String title = "";
    /**
     * The kind of row: 2–5 choices (4 and 5 hold a choice index, 5 with icons), 11–15 numbers with
     * a unit (13 plain, 11 an expanded multiple unit), 17 and 22 outputs that clearing empties, 18
     * and 22 a date and time, 23 never solved.
     */
    public int type = 13;
    /** 0 input, 1 input or output (solved when left empty), 2 output. */
    public int role;
    /** The value an empty input counts as ("" for none). */
    public String defaultValue = "";
    /** The index of the unit option used when none has been chosen. */
    public String defaultUnit = "0";
    /** The unit family (units.f); -1 no units, -2 no conversion of the result. */
    public int unitType = -1;
    /** The unit options: the family's units first, then the variable's own. */
    public ArrayList<VariableOption> options = new ArrayList<>();
    /** choices.get(0) is the list of choice labels; null when the variable has none. */
    public Map<Integer, ArrayList<String>> choices;
    /** The icon names of a type 5 popup, one per choice; null when none. */
    public ArrayList<String> icons;
    /** A multiple unit is expanded into its fields. */
    public boolean functionActive;
    /** The output is not cleared with the others. */
    public boolean keep;
    /** 1: a date with the time dropped. */
    public int mode;
    /** The table cells recomputed after this variable is solved (row and column set). */
    public List<TableRow> tableRows = new ArrayList<>();
}
