/*
 * Converts between variable indexes and names, scans formula text for the names it reads, fills
 * script conditions with values, and formats results. All scanning uses one identifier pattern
 * with two filters, isCall and isExponent, so a name before "(" or an exponent such as e5 is never
 * taken for a variable. Everything is static and keeps no state.
 */
package util;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names and values of formula variables.
 * <p>
 * Variable k of a calculator is named by one lower-case letter, then, from the 27th variable on,
 * the round number: 0 → "a", 1 → "b", 25 → "z", 26 → "a1", 27 → "b1", 52 → "a2".
 * {@link #variableName} and {@link #variableIndex} are inverse; any other name (a function such as
 * "yy" or "sqrt", a constant such as "pi", a table reference) has index -1. A formula that wants
 * Euler's number writes exp(1), because "e" is variable 4. A table reference is "tt" followed by
 * two digits of row and two of column: "tt0312" is row 3, column 12 of the cell table.
 */
public final class ExpressionUtils {
    /**
     * Matches whole identifiers, so tt0312 or sqrt is one name and is never split into variables.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    /**
     * A round never starts with 0, so a0 and a01 are not variables, and variableName never makes
     * them.
     */
    private static final Pattern VARIABLE = Pattern.compile("([a-z])([1-9][0-9]*)?");
    private static final Pattern TABLE = Pattern.compile("tt[0-9]{4}");
    /**
     * Captures the first argument of a yy call only when it is a plain number; yy(x,...) is not
     * matched.
     */
    private static final Pattern YY_SUBJECT = Pattern.compile("yy\\(\\s*([0-9]+)\\s*,");

    private ExpressionUtils() {
    }

    public static String variableName(int index) {
        // For index 53, 53 % 26 = 1 gives b and 53 / 26 = 2 gives the round, so the name is b2;
        // variableIndex reverses this as 2 * 26 + 1.
        char letter = (char) ('a' + index % 26);
        int round = index / 26;
        return round == 0 ? String.valueOf(letter) : letter + String.valueOf(round);
    }

    /** The index of a variable name, or -1 when the name is not a variable. */
    public static int variableIndex(String name) {
        Matcher matcher = VARIABLE.matcher(name);
        if (!matcher.matches()) {
            return -1;
        }
        int round = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
        return round * 26 + (matcher.group(1).charAt(0) - 'a');
    }

    /**
     * The variables a formula reads, each once, in index order: every variable name that is not
     * called as a function, and the variable that each {@code yy(k,...)} call reads through its
     * first argument k (see com.brivivo.CustomFunctionImpl). With {@code withTables} the table
     * references ("tt0312") follow, in the order they appear.
     */
    public static String[] extractVariables(String formula, boolean withTables) {
        // Keyed by index, the TreeMap gives index order and drops repeats; the LinkedHashSet keeps
        // tables in first-seen order, also without repeats.
        TreeMap<Integer, String> variables = new TreeMap<>();
        Set<String> tables = new LinkedHashSet<>();
        Matcher matcher = NAME.matcher(formula);
        while (matcher.find()) {
            String name = matcher.group();
            // In c*sqrt(b)+yy(3,0)+tt0312+2e5, sqrt and yy are skipped as calls and e5 as an
            // exponent, leaving c, b and tt0312.
            if (isCall(formula, matcher.end()) || isExponent(formula, matcher.start())) {
                continue;
            }
            int index = variableIndex(name);
            if (index != -1) {
                variables.put(index, name);
            } else if (withTables && TABLE.matcher(name).matches()) {
                tables.add(name);
            }
        }
        // A second pass over the raw text: yy(3,0) adds index 3, named d, although no d is
        // written, so the example yields b, c, d, tt0312.
        Matcher subject = YY_SUBJECT.matcher(formula);
        while (subject.find()) {
            int index = Integer.parseInt(subject.group(1));
            variables.put(index, variableName(index));
        }
        List<String> names = new ArrayList<>(variables.values());
        names.addAll(tables);
        return names.toArray(new String[0]);
    }

    /**
     * Puts the values of {@code data} in place of the variable names in a script condition, for
     * example "a>b" with a = 5 and b = 3 gives "5>3". A number goes in as it is (in parentheses when
     * negative), other text as a quoted script string. Names after a "." or before a "(" are left
     * alone. When a variable the condition names has no value, or there is no condition, the result
     * is "": the condition does not apply.
     */
    public static String fillFunction(Map<Integer, String> data, List variables, String function) {
        if (function == null) {
            return "";
        }
        StringBuilder filled = new StringBuilder();
        Matcher matcher = NAME.matcher(function);
        int last = 0;
        while (matcher.find()) {
            int index = variableIndex(matcher.group());
            // A name right after a dot is a member, so in a.b only the a is filled.
            boolean member = matcher.start() > 0 && function.charAt(matcher.start() - 1) == '.';
            // Indexes at or past the variable count stay as written; only the size of the list is
            // used.
            if (index == -1 || index >= variables.size() || member || isCall(function, matcher.end())
                    || isExponent(function, matcher.start())) {
                continue;
            }
            String value = data.get(index);
            // One missing or empty value voids the whole condition instead of leaving a bare name
            // in it.
            if (value == null || value.isEmpty()) {
                return "";
            }
            // Copies the text between the previous name and this one, then the value, so operators
            // and spacing survive: b<=0 with b = -2 becomes (-2)<=0.
            filled.append(function, last, matcher.start()).append(scriptValue(value));
            last = matcher.end();
        }
        return filled.append(function.substring(last)).toString();
    }

    /**
     * A result as shown: at most 12 significant digits with no trailing zeros, plain between 1e-6
     * and 1e15, scientific beyond ("1.5E+20"). The text always parses back with Double.parseDouble.
     */
    public static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        if (value == 0) {
            return "0";
        }
        // new BigDecimal takes the exact binary value, so 1/3.0 rounds to 0.333333333333 and 2.50
        // strips to 2.5.
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(12)).stripTrailingZeros();
        double magnitude = Math.abs(rounded.doubleValue());
        // stripTrailingZeros turns 100 into 1E+2, so values in range print through toPlainString
        // as 100; 1.5e20 is past 1e15 and keeps toString's 1.5E+20.
        return magnitude >= 1e-6 && magnitude < 1e15 ? rounded.toPlainString() : rounded.toString();
    }

    private static boolean isCall(String text, int end) {
        // Only spaces are skipped, so "sqrt (b)" counts as a call but a tab before the parenthesis
        // does not.
        while (end < text.length() && text.charAt(end) == ' ') {
            end++;
        }
        return end < text.length() && text.charAt(end) == '(';
    }

    /** The "e5" of "2e5" is a number's exponent, not a name. */
    private static boolean isExponent(String text, int start) {
        if (start == 0) {
            return false;
        }
        char before = text.charAt(start - 1);
        char first = text.charAt(start);
        return (Character.isDigit(before) || before == '.') && (first == 'e' || first == 'E');
    }

    private static String scriptValue(String value) {
        try {
            double number = Double.parseDouble(value);
            // The parentheses keep 1-b with b = -2 reading 1-(-2) rather than 1--2.
            return number < 0 ? "(" + value.trim() + ")" : value.trim();
        } catch (NumberFormatException e) {
            return JSONObject.quote(value);
        }
    }
}
