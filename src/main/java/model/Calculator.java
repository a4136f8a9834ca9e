/*
 * Turns one calculators-table row into an in-memory model. The constructor stores the title, image
 * and formula text, Gson maps the body onto the private Body, Variable and Condition mirrors, and
 * fill copies those into the public fields. Variables become CalcVariable objects in list order,
 * and each condition is spread over six maps under the same position key. Any RuntimeException
 * from parsing or copying is logged rather than thrown, so the caller always gets an object back.
 */
package model;

import android.content.Context;

import com.google.android.gms.internal.measurement.n1_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import table.TableRow;

/**
 * One calculator, built from its row of the calculators table: {@code n} the title, {@code s} the
 * body (JSON, below), {@code ig} the image name ("" for none) and {@code f} the formula text.
 * <p>
 * The formula text is "a=expr;b=expr2;a=expr3": one or more formulas per output variable, each
 * named by {@link util.ExpressionUtils#variableName} of the variable it solves (a, b, ..., z, a1,
 * ...). Formulas are exp4j expressions over the same names; "yy(...)" calls
 * com.brivivo.CustomFunctionImpl and "tt0312" reads a table cell.
 * <p>
 * The body: every key may be left out; its default is in brackets.
 * <pre>
 * description  String   ";"-separated lines: ".N", "A", "R", "D" or plain text            [""]
 * category     String   comma-separated; the first is shown                              [""]
 * groupId      String   the key (grp.p) of the related calculators                        [""]
 * fx           String   "-" no formula screen; "0" no entries; else ";"-separated entries,
 *                       "f" (formulas shown) or "yK" (output K shows its yy choice values)  ["0"]
 * ranges       String   the range spec that Torque.saveStoreList reads                   [""]
 * spanCount    int      columns of the input grid                                        [1]
 * updateTypes  boolean  expanding a multiple unit retypes every variable                 [false]
 * countIndex   int      the variable whose value picks the formula of repeatIndex         [-1]
 * repeatIndex  int      the output that countIndex controls                              [-1]
 * table        object   {"enabled": boolean}: the calculator shows a cell table          [disabled]
 * variables    list     the variables in index order; variable k is named variableName(k) [none]
 *   title        String   the label                                                      [""]
 *   type         int      the row kind, see CalcVariable.type                             [13]
 *   role         int      0 input, 1 input or output, 2 output                            [0]
 *   defaultValue String   what an empty input counts as                                   [""]
 *   defaultUnit  String   the index of the unit option used at first                      ["0"]
 *   unitType     int      the unit family (units.f); -1 none, -2 result not converted     [-1]
 *   options      list     own unit options, after the family's units: {"name", "symbol",
 *                         "factor" (base = value × factor), "multiple", "formulas": [...]} [none];
 *                         an expanded multiple unit's value is its last formula over its
 *                         fields a, b, ..., taken in that option's factor
 *   choices      list     the choice labels (types 2–5)                                   [none]
 *   hides        list     per choice (types 4, 5), the variable indexes (text) it hides   [none]
 *   icons        list     icon names for a type 5 popup                                   [none]
 *   keep         boolean  clearing leaves the output                                      [false]
 *   mode         int      1: a date without its time                                      [0]
 *   tableRows    list     [row, column] cells recomputed after solving                    [none]
 * conditions   list     the conditions; the position in the list is the key               [none]
 *   type         int      Torque.checkCondition's code: 0 "&gt;", 1 "&lt;", 2 "&gt;=", 3 "&lt;=", 4 "==",
 *                         5 "!=", 25 the text of variable "address" must match "regex"
 *                         (count "address,regex")                                         [0]
 *   vars         list     the variables whose filled count is compared with count;
 *                         left out: a script condition                                    [none]
 *   count        String   the right side of the comparison                                [""]
 *   group        int      group 1 fails alone; another group fails when all of its
 *                         conditions hold                                                 [1]
 *   message      String   the error text, "D" for the description                         [generated]
 *   function     String   a script condition: JS over the variable names, true = error    [none]
 * </pre>
 * Example (force = mass × acceleration; the mass has the units of family 1 from table units, then
 * gram; at least two of the three values must be entered, and the mass must be above zero):
 * <pre>
 * n: "Force", ig: "", f: "a=b*c;b=a/c;c=a/b", s:
 * {"description": ".2", "category": "Physics", "groupId": "1",
 *  "variables": [
 *   {"title": "Force (N)", "role": 1},
 *   {"title": "Mass", "role": 1, "unitType": 1, "options": [{"name": "gram", "symbol": "g", "factor": 0.001}]},
 *   {"title": "Acceleration (m/s²)", "role": 1}],
 *  "conditions": [
 *   {"type": 1, "vars": [0, 1, 2], "count": "2"},
 *   {"function": "b&lt;=0", "message": "The mass must be above zero"}]}
 * </pre>
 */
public class Calculator {
    public String title;
    public String image;
    /**
     * Created here so the formula text can be stored before the body is parsed.
     */
    public Formula formula = new Formula();
    public String description = "";
    public String category = "";
    public String groupId = "";
    public String fx = "0";
    public String ranges = "";
    public int spanCount = 1;
    public boolean updateTypes;
    public int countIndex = -1;
    public int repeatIndex = -1;
    /**
     * Replaced by the parsed body's Table in fill; it stays disabled when the body has no table
     * key.
     */
    public Table table = new Table();
    /**
     * Empty in header-only mode or when the body fails to parse.
     */
    public ArrayList<CalcVariable> variables = new ArrayList<>();
    /**
     * The six condition maps share keys: condition k's type, vars, count, group, message and
     * function all sit under key k, and LinkedHashMap keeps them in list order.
     */
    public Map<Integer, Integer> conditionTypes = new LinkedHashMap<>();
    /**
     * Holds null for a script condition, whose vars key is left out.
     */
    public Map<Integer, List<Integer>> conditionVars = new LinkedHashMap<>();
    public Map<Integer, String> conditionCounts = new LinkedHashMap<>();
    public Map<Integer, Integer> conditionGroups = new LinkedHashMap<>();
    /**
     * Holds null when the condition gives no message.
     */
    public Map<Integer, String> conditionMessages = new LinkedHashMap<>();
    /**
     * Holds null for a condition without a script.
     */
    public Map<Integer, String> conditionFunctions = new LinkedHashMap<>();

    /**
     * Fills the calculator from its row. With {@code withVariables} false only the header (title,
     * image, formula text and the body's single fields) is read and the calculator has no
     * variables or conditions. A body that does not parse is logged and leaves the defaults, so the
     * calculator shows as empty.
     */
    public Calculator(Context context, String id, String n, String s, String ig, String f, boolean withVariables) {
        this.title = n;
        this.image = ig;
        this.formula.text = f;
        try {
            // Gson returns null for a null or empty body string. Keys absent from the JSON keep
            // the Body initializers' values, because Gson starts from the no-argument constructor.
            Body body = (Body) new Gson().fromJson(s, Body.class);
            if (body != null) {
                fill(body, withVariables);
            }
        } catch (RuntimeException e) {
            n1_2.logHandled(context, "Calculator", e);
        }
    }

    /**
     * Copies in a fixed order (header fields, then variables, then conditions), so header-only
     * mode can return partway through.
     */
    private void fill(Body body, boolean withVariables) {
        description = body.description;
        category = body.category;
        groupId = body.groupId;
        fx = body.fx;
        ranges = body.ranges;
        spanCount = body.spanCount;
        updateTypes = body.updateTypes;
        countIndex = body.countIndex;
        repeatIndex = body.repeatIndex;
        // Takes over the parsed Table object itself rather than a copy.
        table = body.table;
        if (!withVariables) {
            return;
        }
        // Body order is kept, so the k-th entry becomes variable k, which formulas and condition
        // vars refer to by index.
        for (Variable v : body.variables) {
            CalcVariable variable = new CalcVariable();
            variable.title = v.title;
            variable.type = v.type;
            variable.role = v.role;
            variable.defaultValue = v.defaultValue;
            variable.defaultUnit = v.defaultUnit;
            variable.unitType = v.unitType;
            // The list from the parsed entry is shared, not copied.
            variable.options = v.options;
            // choices stays null when the entry has none, and any hides are then ignored.
            if (v.choices != null) {
                variable.choices = new LinkedHashMap<>();
                variable.choices.put(0, v.choices);
                // Example: choices ["On","Off"] with hides [["2"],["3","4"]] gives {0:[On,Off],
                // 1:[2], 2:[3,4]}. Fewer hides than choices leaves the later keys absent, and
                // extra hides are still stored.
                for (int i = 0; v.hides != null && i < v.hides.size(); i++) {
                    variable.choices.put(i + 1, v.hides.get(i));
                }
            }
            variable.icons = v.icons;
            variable.keep = v.keep;
            variable.mode = v.mode;
            // Each cell is read as [row, column]; numbers after the second are ignored.
            for (int[] cell : v.tableRows) {
                TableRow row = new TableRow();
                row.rowIndex = cell[0];
                row.columnIndex = cell[1];
                variable.tableRows.add(row);
            }
            variables.add(variable);
        }
        // The list position becomes the key in every condition map, so the first condition is key
        // 0.
        for (int key = 0; key < body.conditions.size(); key++) {
            Condition c = body.conditions.get(key);
            conditionTypes.put(key, c.type);
            // vars is null for a script condition, so readers must check it before iterating.
            conditionVars.put(key, c.vars);
            conditionCounts.put(key, c.count);
            conditionGroups.put(key, c.group);
            conditionMessages.put(key, c.message);
            conditionFunctions.put(key, c.function);
        }
    }

    /** The formula text. */
    public static class Formula {
        /**
         * Stays null until the constructor stores the row's f value, and stays null if that value
         * is null.
         */
        public String text;
    }

    /** Whether the calculator has a cell table. */
    public static class Table {
        /**
         * False by default, so a body without a table key has no table.
         */
        public boolean enabled;
    }

    /** The body as written in the row; see the class comment. */
    private static class Body {
        /**
         * The field initializers supply the defaults for keys left out of the JSON.
         */
        String description = "";
        String category = "";
        String groupId = "";
        String fx = "0";
        String ranges = "";
        int spanCount = 1;
        boolean updateTypes;
        int countIndex = -1;
        int repeatIndex = -1;
        /**
         * An absent table key keeps this disabled Table.
         */
        Table table = new Table();
        /**
         * Both lists start empty, so an absent key parses to no variables or conditions rather
         * than to null.
         */
        List<Variable> variables = new ArrayList<>();
        List<Condition> conditions = new ArrayList<>();
    }

    /**
     * One entry of the body's variables list, with the same defaults as CalcVariable.
     */
    private static class Variable {
        String title = "";
        int type = 13;
        int role;
        String defaultValue = "";
        String defaultUnit = "0";
        int unitType = -1;
        ArrayList<VariableOption> options = new ArrayList<>();
        ArrayList<String> choices;
        /**
         * One list per choice, each holding, as text, the indexes of the variables that choice
         * hides.
         */
        ArrayList<ArrayList<String>> hides;
        ArrayList<String> icons;
        boolean keep;
        int mode;
        /**
         * Each entry is a JSON pair of numbers, [row, column].
         */
        List<int[]> tableRows = new ArrayList<>();
    }

    /**
     * One entry of the conditions list; fill spreads its fields over Calculator's condition maps
     * under the entry's position.
     */
    private static class Condition {
        int type;
        List<Integer> vars;
        String count = "";
        /**
         * Defaults to 1, so a condition without a group key fails by itself.
         */
        int group = 1;
        /**
         * Null when left out; no text is generated here.
         */
        String message;
        /**
         * Null for a counting condition.
         */
        String function;
    }
}
