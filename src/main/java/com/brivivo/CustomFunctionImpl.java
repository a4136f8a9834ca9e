/*
 * Used when formulas are evaluated: each call to yy is decoded from its numeric arguments and
 * answered using the screen's lookups and the map of values being solved.
 */
package com.brivivo;

import function.CustomFunction;

import java.util.Arrays;
import java.util.Map;

/**
 * The formula function "yy", which reaches the calculator's lookups and checks in {@link Torque}.
 * <p>
 * Layout: {@code yy(k, m, ...)}. k is the index of the variable the call reads (its text in the
 * values being solved) and m the mode:
 * <ul>
 * <li>m 0, choice value: {@code yy(k,0,v0,v1,...)} gives v<sub>c</sub>, c being the choice index
 * variable k holds (empty counts as 0). With the fx entry "y&lt;output index&gt;" the formula
 * screen shows v0, v1, ... beside k's choice labels.</li>
 * <li>m 1, range lookup: {@code yy(k,1,r,s,p,o)} looks up variable k's value in segment s (0 the
 * first, 1, 2, ... the later ones) of range spec r (the "i" field of the calculator's ranges),
 * writes the matching range's text into output variable o (p 1: its upper end, 2: its lower end,
 * 3: "[lower-upper]", 4: their midpoint; an infinite end reads Below or Over) and gives 2.3331,
 * the mark that the text is written; 0 when no range holds the value.</li>
 * <li>m 2, comparison: {@code yy(k,2,c,x)} gives Torque's checkCondition code c with k's value on
 * the left and x on the right: 1 or 0 for codes 0–7 and 27, the factorial of k − x for 26, a random
 * whole number from x to k for 28. For code 25, x is the key of a condition whose count reads
 * "address,regex": 0 when the text of variable "address" matches regex, otherwise 1.</li>
 * <li>m 3, membership: {@code yy(k,3,v0,v1,...)} gives 1 when k's value is one of v0, v1, ...,
 * otherwise 0.</li>
 * </ul>
 * Every yy call of one formula takes the same number of arguments (the count is read from the
 * first call), and the arguments hold no parentheses (it is read up to the first ")"). Variable k
 * counts as an input of the formula ({@link util.ExpressionUtils#extractVariables} lists it).
 */
public class CustomFunctionImpl extends CustomFunction {
    final Torque torque;
    /** The values being solved, by variable index. */
    final Map<Integer, String> variableMap;

    public CustomFunctionImpl(Torque torque, int columnSize, Map<Integer, String> variableMap) {
        // columnSize is registered as the fixed argument count for yy, which is why every call in
        // one formula must have that many arguments.
        super("yy", columnSize);
        this.torque = torque;
        this.variableMap = variableMap;
    }

    @Override
    public double apply(double... args) {
        // The index and the mode are cast to int, which truncates them, so 2.9 reads as variable
        // 2.
        int variable = (int) args[0];
        int mode = (int) args[1];
        switch (mode) {
            case 0:
                // The values start at index 2, after k and m. For example, yy(4,0,10,20,30) with
                // choice 1 returns args[3], which is 20; a choice index past the last value throws
                // ArrayIndexOutOfBoundsException.
                return args[2 + (int) torque.getFromMap1(variable)];
            case 1:
                int segment = (int) args[3];
                // The third argument combines segment and position. For example, segment 1 with p
                // 3 gives 4·1+3 = 7. The range spec r is passed last and the output index o just
                // before the full map.
                return torque.getReturn(segment, variableMap.get(variable), 4 * segment + (int) args[4], (int) args[5],
                        variableMap, -1, (int) args[2]);
            case 2:
                int code = (int) args[2];
                // For code 25, x is used as a key into conditionCounts. For any other code, x is
                // passed as text through String.valueOf, so 5 arrives as "5.0".
                String right = code == 25 ? torque.calca.conditionCounts.get((int) args[3]) : String.valueOf(args[3]);
                return Torque.callCheckCondition(torque, code, variableMap.get(variable), right, variableMap);
            case 3:
                // Every argument after k and m becomes the value list; -1 is passed as the first
                // argument.
                return Torque.callCheckValueList(torque, -1, variableMap.get(variable), Arrays.copyOfRange(args, 2, args.length)) ? 1 : 0;
            default:
                // An unknown mode throws IllegalArgumentException, which stops the evaluation of
                // the formula instead of returning a value.
                throw new IllegalArgumentException("yy: no mode " + mode);
        }
    }
}
