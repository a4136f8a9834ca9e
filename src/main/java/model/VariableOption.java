/*
 * A unit option record with public fields. The factor converts to the family's base unit: for
 * example, 250 entered in gram with factor 0.001 gives 0.25 in the base unit.
 */
package model;

import java.util.ArrayList;

/**
 * A unit a variable can be entered in: from the units table or the variable's own options.
 */
public class VariableOption {
    public String name;
    /** The symbol; one containing "?" means the unit has none and its name is shown. */
    public String symbol;
    /** The factor to the family's base unit: base value = value × factor. */
    public double factor;
    /** A unit entered in several fields (for example feet and inches), one per formula. */
    public boolean multiple;
    /**
     * For a multiple unit: the formulas giving each field from the value, and last the formula that
     * combines the fields (named a, b, ...) back into one value.
     */
    public ArrayList<String> formulas;
}
