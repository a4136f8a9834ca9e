/*
 * Turns a Calculator's variables into RecyclerView rows and holds the values entered for them. The
 * constructor first reads the formula text into inputFunMap and inputFunIndexMap. It then builds
 * DataIndexMap, SubDataIndexMap, FunDataMap and errorList side by side, one row per variable or
 * per field of an expanded multiple unit, and last derives InvisibleMap from the choices. Binding
 * reads these maps by position, and each holder's text watcher writes typed text back into
 * DataMap, so the row maps and DataMap must stay consistent. isValid, displayValue and resetSingle
 * all read the same '_'-joined values, while unit and choice picks are read from preferences
 * through PM on every bind.
 */
package com.brivivo.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivivo.R;
import com.brivivo.Torque;
import com.brivivo.ads.PM;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.CalcVariable;
import model.Calculator;
import model.VariableOption;
import util.ExpressionUtils;

/**
 * The calculator's inputs and outputs, one row per entry of {@link #DataIndexMap}: a variable gets
 * one row, or, while its multiple unit is expanded, one row per field of that unit.
 * <p>
 * Rows by variable type: choices (4, 5) show the chosen label and open the popup; a date (18) or
 * time (22) shows the picked moment and opens its picker; an info row (23) shows its title and any
 * text written to it; every other type is a number field, with the chosen unit as a tap target
 * when the variable has units (a tap opens the unit popup, a long press goes back to the default
 * unit through the {@link InputChangeListener}). Taps go to the {@link OnItemClickListener}.
 * <p>
 * Values are kept per variable in {@link #DataMap}, the fields of an expanded unit joined by "_".
 * The chosen unit (or choice) of variable k is stored in preferences under "title,k" and whether
 * its multiple unit is expanded under "title/k", as Torque's unit change writes them.
 */
public class InputAdapter extends RecyclerView.Adapter<InputAdapter.RowHolder> {

    /** Variable index to its value text. */
    public Map<Integer, String> DataMap = new LinkedHashMap<>();
    /** Row to variable index. */
    public Map<Integer, Integer> DataIndexMap = new LinkedHashMap<>();
    /** Row to the field index within an expanded unit (0 otherwise). */
    public Map<Integer, Integer> SubDataIndexMap = new LinkedHashMap<>();
    /** Row to the formula of its field, "" for a row that is not a field. */
    public Map<Integer, String> FunDataMap = new LinkedHashMap<>();
    /** Row to its error text, "" for none. */
    public ArrayList<String> errorList = new ArrayList<>();
    /** Variable index to true when the current choices hide it; null when no choice hides rows. */
    public Map<Integer, Boolean> InvisibleMap;
    /** Some variable's multiple unit is expanded. */
    public boolean isFunctionActive;
    /** Variable name to the formulas that solve it, in the order of the formula text. */
    public Map<String, List<String>> inputFunMap = new LinkedHashMap<>();
    /** Variable index to, per formula of inputFunMap, the indexes (as text) of the inputs it needs. */
    public Map<Integer, List<Collection<String>>> inputFunIndexMap = new LinkedHashMap<>();
    public Calculator calc1;
    /**
     * Set in onAttachedToRecyclerView; null until the adapter is attached.
     */
    public RecyclerView mRecyclerView;
    public final Torque torque;
    private InputChangeListener changeListener;
    private OnItemClickListener itemClickListener;

    public InputAdapter(Torque torque, Calculator calc, String calcPosition) {
        this.torque = torque;
        this.calc1 = calc;
        // Fills only the two formula maps; the row maps built below do not depend on them.
        readFormulas(calc.formula.text);
        // Counts rows across all variables. A variable expanded into three fields takes rows r to
        // r+2, and the next variable starts at r+3.
        int row = 0;
        for (int k = 0; k < calc.variables.size(); k++) {
            CalcVariable variable = calc.variables.get(k);
            VariableOption unit = chosenUnit(k);
            // A variable is expanded only when its chosen unit is multiple and the "title/k"
            // preference is true. The flag is written onto the CalcVariable itself, which isValid
            // and resetSingle read later.
            variable.functionActive = unit != null && unit.multiple && PM.getBoolean(calc.title + "/" + k, torque);
            if (variable.functionActive) {
                isFunctionActive = true;
                String[] fields = new String[unit.formulas.size()];
                Arrays.fill(fields, "");
                // One empty field per formula, joined by "_". For example, three formulas store
                // "__", which split("_", -1) turns back into three empty fields.
                DataMap.put(k, String.join("_", fields));
                for (int j = 0; j < unit.formulas.size(); j++) {
                    addRow(row++, k, j, unit.formulas.get(j));
                }
            } else {
                // A choice starts at its stored or default option index as text; every other
                // variable starts empty.
                DataMap.put(k, isChoice(variable) ? chosenOption(torque, calc, k) : "");
                addRow(row++, k, 0, "");
            }
        }
        // When any unit is expanded and updateTypes is set, every variable becomes type 11. Every
        // row then binds as a number field, and makeInvisibleMap, which runs next, finds no choice
        // variables.
        if (isFunctionActive && calc.updateTypes) {
            for (CalcVariable variable : calc.variables) {
                variable.type = 11;
            }
        }
        // Must run after DataMap is filled, because it parses each choice's stored index.
        makeInvisibleMap();
    }

    /**
     * Keeps the four row structures in step. errorList is appended rather than indexed, so rows
     * must be added in order from 0, as the constructor does.
     */
    private void addRow(int row, int dataIndex, int field, String formula) {
        DataIndexMap.put(row, dataIndex);
        SubDataIndexMap.put(row, field);
        FunDataMap.put(row, formula);
        errorList.add("");
    }

    /** Splits "a=expr;b=expr;..." into the formulas of each variable and the inputs each reads. */
    private void readFormulas(String text) {
        for (String formula : text.split(";")) {
            int equals = formula.indexOf('=');
            // A piece without '=', or with '=' first (no name), is skipped; this includes the
            // empty piece after a trailing ';'.
            if (equals <= 0) {
                continue;
            }
            String name = formula.substring(0, equals).trim();
            String expression = formula.substring(equals + 1).trim();
            int index = ExpressionUtils.variableIndex(name);
            // A name that variableIndex cannot map is skipped along with its formula.
            if (index == -1) {
                continue;
            }
            List<String> inputs = new ArrayList<>();
            for (String input : ExpressionUtils.extractVariables(expression, false)) {
                // Inputs are stored as index text, which readByFormula later matches with
                // String.valueOf(index).
                inputs.add(String.valueOf(ExpressionUtils.variableIndex(input)));
            }
            List<String> formulas = inputFunMap.get(name);
            // Both maps gain their entry on a name's first formula, so the k-th input list under
            // the index belongs to the k-th formula under the name. For example, "c=a+b;c=d" gives
            // c two formulas and two input lists.
            if (formulas == null) {
                formulas = new ArrayList<>();
                inputFunMap.put(name, formulas);
                inputFunIndexMap.put(index, new ArrayList<>());
            }
            formulas.add(expression);
            inputFunIndexMap.get(index).add(inputs);
        }
    }

    private static boolean isChoice(CalcVariable variable) {
        return variable.type == 4 || variable.type == 5;
    }

    /**
     * The option index chosen for variable dataIndex, as text: the one stored under "title,index",
     * else the default (a choice's default value or "0", a unit's default unit).
     */
    public static String chosenOption(Context context, Calculator calc, int dataIndex) {
        CalcVariable variable = calc.variables.get(dataIndex);
        String fallback = variable.defaultUnit;
        if (isChoice(variable)) {
            fallback = variable.defaultValue.isEmpty() ? "0" : variable.defaultValue;
        }
        // The key is the title and the variable index joined by ','. For example, "Speed,2" is the
        // third variable of a calculator titled Speed.
        return PM.getString(context, calc.title + "," + dataIndex, fallback);
    }

    /** The chosen unit of variable dataIndex; null when it has no units. */
    private VariableOption chosenUnit(int dataIndex) {
        CalcVariable variable = calc1.variables.get(dataIndex);
        // A unitType of -1 and an empty option list both mean the variable has no units.
        if (variable.unitType == -1 || variable.options.isEmpty()) {
            return null;
        }
        // The stored text is parsed as a double and truncated, so "2.0" and "2" both pick option
        // 2. An index past the options throws IndexOutOfBoundsException.
        return variable.options.get((int) Double.parseDouble(chosenOption(torque, calc1, dataIndex)));
    }

    /** A unit as shown: its symbol, or its name when the symbol holds "?". */
    private static String unitLabel(VariableOption option) {
        return option.symbol == null || option.symbol.contains("?") ? option.name : option.symbol;
    }

    public Map<Integer, String> getDataMap() {
        return DataMap;
    }

    public void setDataMap(Map<Integer, String> dataMap) {
        // Replaces the map object only; the rows are not rebuilt, so the new map must use the same
        // variable indexes and field counts.
        DataMap = dataMap;
    }

    /**
     * The value text of variable index ("" when it has none). With raw false, a variable
     * that the current choices hide reads as "" (it does not count as entered); with true the stored
     * text is returned as it is.
     */
    public String getData(int index, boolean raw) {
        if (!raw && getInvisibleState(index)) {
            return "";
        }
        String value = DataMap.get(index);
        return value == null ? "" : value;
    }

    /**
     * Stores the value of variable index. A null value (Torque restores every row, and a row past
     * the variables has none) stores nothing. With clearError the variable's error mark goes too.
     */
    public void setData(int index, String value, boolean clearError) {
        if (value == null) {
            return;
        }
        DataMap.put(index, value);
        if (clearError) {
            setErrorList(index, "");
        }
    }

    /** value × ratio, rounded to 12 significant digits so that unit factors leave no float noise. */
    public double calculateValue(double value, double ratio) {
        double result = value * ratio;
        // NaN and infinities are returned unchanged because BigDecimal cannot represent them; new
        // BigDecimal would throw NumberFormatException on them.
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            return result;
        }
        // new BigDecimal takes the exact binary value. Rounding to 12 significant digits turns 0.1
        // × 3 = 0.30000000000000004 into 0.3.
        return new BigDecimal(result).round(new MathContext(12)).doubleValue();
    }

    /** A result in base units converted to the chosen unit: result / factor (base = value × factor). */
    public double multiplyUnitConstant(double result, double factor) {
        // Plain double division, so a factor of 0 yields an infinity or NaN.
        return result / factor;
    }

    /**
     * "" when value is acceptable for variable index, else the error text. A hidden variable, a
     * choice or an info row (23) is always acceptable. Any other value (a number, each field of an
     * expanded unit, a date or time in milliseconds) must parse as a number. An empty value is missing only for an input-only variable (role 0) with no
     * default value that a formula reads and no condition counts (the count conditions report those
     * themselves).
     */
    public String isValid(String value, int index, CalcVariable var) {
        if (getInvisibleState(index) || var.type == 23 || isChoice(var)) {
            return "";
        }
        // Underscores are removed first, so an expanded unit whose fields are all empty ("__")
        // counts as empty. A single filled field makes the value non-empty, and then every field
        // must parse: "5__" fails because its two empty fields do not.
        if (value.replace("_", "").trim().isEmpty()) {
            if (var.role == 0 && var.defaultValue.isEmpty() && readByFormula(index) && !countedByCondition(index)) {
                return torque.getString(R.string.torque_enter_value);
            }
            return "";
        }
        // The -1 limit keeps trailing empty fields, so "5_" splits into ["5", ""] rather than
        // ["5"].
        String[] fields = var.functionActive ? value.split("_", -1) : new String[]{value};
        for (String field : fields) {
            try {
                // trim() lets surrounding spaces pass. Double.parseDouble also accepts forms such
                // as "1e3", "NaN" and "Infinity".
                Double.parseDouble(field.trim());
            } catch (NumberFormatException e) {
                return torque.getString(R.string.torque_invalid_number);
            }
        }
        return "";
    }

    private boolean readByFormula(int index) {
        // Matches the index as text against every input list of every formula that readFormulas
        // recorded.
        for (List<Collection<String>> inputs : inputFunIndexMap.values()) {
            for (Collection<String> formulaInputs : inputs) {
                if (formulaInputs.contains(String.valueOf(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean countedByCondition(int index) {
        // Any condition whose variable list holds the index counts; null lists are skipped.
        for (List<Integer> vars : calc1.conditionVars.values()) {
            if (vars != null && vars.contains(index)) {
                return true;
            }
        }
        return false;
    }

    /** Marks (or, with "", clears) the error of every row of variable index. */
    public void setErrorList(int index, String msg) {
        // Walks every row, so all fields of an expanded variable get the same message.
        for (int row = 0; row < errorList.size(); row++) {
            Integer dataIndex = DataIndexMap.get(row);
            if (dataIndex != null && dataIndex == index) {
                errorList.set(row, msg);
            }
        }
    }

    /** Whether the current choices hide variable index. */
    public boolean getInvisibleState(int index) {
        return InvisibleMap != null && Boolean.TRUE.equals(InvisibleMap.get(index));
    }

    /**
     * Recomputes the hidden variables from the choices: for a choice variable (type 4 or 5) with
     * chosen index i, choices.get(i + 1), when present, lists the indexes (as text) of the variables
     * hidden while i is chosen. With no such lists at all, InvisibleMap is null.
     */
    public void makeInvisibleMap() {
        Map<Integer, Boolean> hidden = new LinkedHashMap<>();
        boolean hides = false;
        for (int k = 0; k < calc1.variables.size(); k++) {
            CalcVariable variable = calc1.variables.get(k);
            // Only choice variables with at least one hide list take part. Index 0 of choices
            // holds the labels (as choiceLabel reads them), so hide lists start at index 1.
            if (!isChoice(variable) || variable.choices == null || variable.choices.size() < 2) {
                continue;
            }
            // Set as soon as one such variable exists, even if its current pick hides nothing, so
            // InvisibleMap is then an empty map rather than null.
            hides = true;
            // The stored index is parsed as a double and truncated, so "1.0" and "1" both mean
            // option 1.
            int chosen = (int) Double.parseDouble(DataMap.get(k));
            // Example: with choices [labels, ["3"], null], option 0 hides variable 3, and option 1
            // reads null and hides nothing. An index past the end of choices throws.
            List<String> hiddenByChoice = variable.choices.get(chosen + 1);
            if (hiddenByChoice != null) {
                for (String hiddenIndex : hiddenByChoice) {
                    // Indexes are trimmed, so " 3" works too. Entries are only ever set to true,
                    // so a variable hidden by any choice stays hidden.
                    hidden.put(Integer.parseInt(hiddenIndex.trim()), true);
                }
            }
        }
        InvisibleMap = hides ? hidden : null;
    }

    /**
     * Empties variable index (every field of an expanded unit); a choice keeps its pick. With
     * clearError the variable's error mark goes too.
     */
    public void resetSingle(int index, boolean clearError) {
        CalcVariable variable = calc1.variables.get(index);
        if (!isChoice(variable)) {
            int fields = 0;
            // The field count is the number of rows that point at this variable. For example, a
            // unit expanded into three fields resets to "__", while an unexpanded variable gets a
            // single "".
            for (Integer dataIndex : DataIndexMap.values()) {
                if (dataIndex == index) {
                    fields++;
                }
            }
            String[] empty = new String[variable.functionActive ? fields : 1];
            Arrays.fill(empty, "");
            DataMap.put(index, String.join("_", empty));
        }
        if (clearError) {
            setErrorList(index, "");
        }
    }

    /** Closes the soft keyboard and takes the focus off the field that had it. */
    public void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, the decor view's window token is used, so the keyboard is still
        // closed.
        View holder = focus != null ? focus : activity.getWindow().getDecorView();
        manager.hideSoftInputFromWindow(holder.getWindowToken(), 0);
        if (focus != null) {
            focus.clearFocus();
        }
    }

    public void setOnChangeListener(InputChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Variable dataIndex's value as a reader sees it: a choice's label, a date or time written
     * out, a number with its unit (the fields of an expanded unit side by side); "" when empty.
     */
    public String displayValue(int dataIndex) {
        CalcVariable variable = calc1.variables.get(dataIndex);
        String value = getData(dataIndex, true);
        if (value.replace("_", "").trim().isEmpty()) {
            return "";
        }
        if (isChoice(variable)) {
            return choiceLabel(variable, value);
        }
        if (variable.type == 18 || variable.type == 22) {
            return moment(variable, value);
        }
        if (variable.type == 23) {
            return value;
        }
        VariableOption unit = chosenUnit(dataIndex);
        // Fields are shown side by side with spaces; for example, "5_12" with unit "ft" becomes "5
        // 12 ft".
        String number = value.replace("_", " ");
        return unit == null ? number : number + " " + unitLabel(unit);
    }

    private static String choiceLabel(CalcVariable variable, String value) {
        List<String> labels = variable.choices.get(0);
        int index = (int) Double.parseDouble(value);
        // An index outside the labels shows the stored text itself instead of throwing.
        return index >= 0 && index < labels.size() ? labels.get(index) : value;
    }

    /** A date (18) or time (22) value: "dd MMM yyyy" for a date without time (mode 1). */
    private static String moment(CalcVariable variable, String value) {
        // A time always uses the hour pattern, a date in mode 1 drops the time, and any other date
        // shows both.
        String pattern = variable.type == 22 ? "hh:mm aa" : variable.mode == 1 ? "dd MMM yyyy" : "hh:mm aa- dd MMM yyyy";
        long millis;
        try {
            // The value is milliseconds, parsed as a double and truncated; text that does not
            // parse is shown unchanged.
            millis = (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return value;
        }
        // Formatted in the device's default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return DataIndexMap.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores this type and inflates one layout for all rows. The type only
        // keeps RecyclerView from recycling a holder into a row of another variable type.
        return calc1.variables.get(DataIndexMap.get(position)).type;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_input, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        int dataIndex = DataIndexMap.get(position);
        int field = SubDataIndexMap.get(position);
        CalcVariable variable = calc1.variables.get(dataIndex);
        // Stays true while bound text is set, so the EditText's watcher does not store that text
        // as if it had been typed.
        holder.binding = true;

        boolean hidden = getInvisibleState(dataIndex);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // A hidden row keeps its holder but collapses to zero height and zero margins. A shown row
        // gets WRAP_CONTENT and the holder's saved margin back, which undoes an earlier collapse
        // on a recycled holder.
        params.height = hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        int m = hidden ? 0 : holder.margin;
        params.setMargins(m, m, m, m);
        holder.itemView.setLayoutParams(params);
        holder.itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);

        // A field row has a non-empty formula. Its label numbers fields from 1, so field 1 of
        // "Length" reads "Length (2)".
        boolean isField = !FunDataMap.get(position).isEmpty();
        holder.label.setText(isField ? variable.title + " (" + (field + 1) + ")" : variable.title);
        // Guards a position that errorList does not reach.
        String error = position < errorList.size() ? errorList.get(position) : "";
        holder.error.setText(error);
        holder.error.setVisibility(error.isEmpty() ? View.GONE : View.VISIBLE);
        // The delete icon shows only when variables holds this variable more than once, as equals
        // judges it.
        holder.delete.setVisibility(calc1.variables.indexOf(variable) != calc1.variables.lastIndexOf(variable)
                ? View.VISIBLE : View.GONE);

        String value = getData(dataIndex, true);
        // Every optional view and the icon are reset first, since a recycled holder may still show
        // those of another row.
        holder.value.setVisibility(View.GONE);
        holder.pick.setVisibility(View.GONE);
        holder.unit.setVisibility(View.GONE);
        holder.pick.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        if (isChoice(variable)) {
            holder.pick.setVisibility(View.VISIBLE);
            holder.pick.setClickable(true);
            holder.pick.setText(value.isEmpty() ? "" : choiceLabel(variable, value));
            // Only a type 5 choice with icons gets one. The chosen option's icon name is looked up
            // as a drawable by name, and ic_choice_icon is used when the name is unknown or the
            // index has no icon.
            if (variable.type == 5 && variable.icons != null && !value.isEmpty()) {
                int chosen = (int) Double.parseDouble(value);
                int icon = chosen < variable.icons.size() ? torque.getResources().getIdentifier(variable.icons.get(chosen),
                        "drawable", torque.getPackageName()) : 0;
                holder.pick.setCompoundDrawablesRelativeWithIntrinsicBounds(icon != 0 ? icon : R.drawable.ic_choice_icon, 0, 0, 0);
            }
        } else if (variable.type == 18 || variable.type == 22) {
            holder.pick.setVisibility(View.VISIBLE);
            holder.pick.setClickable(true);
            holder.pick.setHint(variable.type == 18 ? R.string.torque_select_date : R.string.torque_select_time);
            holder.pick.setText(value.isEmpty() ? "" : moment(variable, value));
        } else if (variable.type == 23) {
            // An info row shows its text only once some has been written to it.
            holder.pick.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
            holder.pick.setClickable(false);
            holder.pick.setText(value);
        } else {
            holder.value.setVisibility(View.VISIBLE);
            String[] fields = value.split("_", -1);
            // A field row shows only its own part of the "_"-joined value, and a missing part
            // shows empty. For example, field 1 of "5_12" shows "12".
            holder.value.setText(isField ? (field < fields.length ? fields[field] : "") : value);
            holder.value.setHint(variable.defaultValue);
            // Role 2 rows are shown but cannot be focused or typed in.
            boolean editable = variable.role != 2;
            holder.value.setFocusable(editable);
            holder.value.setFocusableInTouchMode(editable);
            holder.value.setCursorVisible(editable);
            VariableOption unit = chosenUnit(dataIndex);
            if (unit != null) {
                holder.unit.setVisibility(View.VISIBLE);
                holder.unit.setText(unitLabel(unit));
            }
        }
        holder.binding = false;
    }

    /** One row; its listeners read the row's current position when they fire. */
    public class RowHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final EditText value;
        final TextView pick;
        final TextView unit;
        final ImageView delete;
        final TextView error;
        final int margin;
        boolean binding;

        RowHolder(View view) {
            super(view);
            label = view.findViewById(R.id.tv_label);
            value = view.findViewById(R.id.et_value);
            pick = view.findViewById(R.id.tv_pick);
            unit = view.findViewById(R.id.tv_unit);
            delete = view.findViewById(R.id.iv_delete);
            error = view.findViewById(R.id.tv_error);
            // The layout's left margin is read once and reused for all four sides whenever the row
            // is shown again.
            margin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
            // The position is read when the tap fires, and NO_POSITION is ignored. One listener
            // serves pick, unit and delete, so the receiver tells them apart by the view it gets.
            View.OnClickListener tap = v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            };
            pick.setOnClickListener(tap);
            unit.setOnClickListener(tap);
            delete.setOnClickListener(tap);
            // changeListener must be set before a unit is long-pressed.
            unit.setOnLongClickListener(v -> backToDefaultUnit());
            value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Only the text after the change is stored.
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only the text after the change is stored.
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!binding) {
                        typed(s.toString());
                    }
                }
            });
        }

        /** Stores what the user typed: the whole value, or the row's field of an expanded unit. */
        private void typed(String text) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int dataIndex = DataIndexMap.get(position);
            if (FunDataMap.get(position).isEmpty()) {
                DataMap.put(dataIndex, text);
            } else {
                // Only this row's part is replaced. For example, stored "5_" with "12" typed into
                // field 1 becomes "5_12". A field past the stored parts leaves the value as it
                // was.
                String[] fields = getData(dataIndex, true).split("_", -1);
                int field = SubDataIndexMap.get(position);
                if (field < fields.length) {
                    fields[field] = text;
                }
                DataMap.put(dataIndex, String.join("_", fields));
            }
            // Clears only this row's error, not the variable's other fields, and hides the error
            // view directly without rebinding the row.
            if (!errorList.get(position).isEmpty()) {
                errorList.set(position, "");
                error.setVisibility(View.GONE);
            }
        }

        /** A long press on the unit: back to the variable's default unit, when another is chosen. */
        private boolean backToDefaultUnit() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            int dataIndex = DataIndexMap.get(position);
            int chosen = (int) Double.parseDouble(chosenOption(torque, calc1, dataIndex));
            // Both option indexes are parsed as doubles and truncated before they are compared.
            int standard = (int) Double.parseDouble(calc1.variables.get(dataIndex).defaultUnit);
            if (chosen == standard) {
                // Returning false leaves the long press unconsumed when the default unit is
                // already shown.
                return false;
            }
            // The default goes in as the wanted option, and the current pick as oldOption.
            changeListener.onOptionChanged(standard, position, chosen);
            return true;
        }
    }
}
