/*
 * Collects variable names and custom functions in insertion-ordered collections, then hands them
 * with the formula text to exp4j's ExpressionBuilder in one build call. Each call to build parses
 * the text again and returns a new Expression, so names added later take effect on the next build.
 */
package parser;

import expression.Expression;
import function.CustomFunction;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.operator.Operator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds an {@link Expression} from formula text on exp4j. Callers add the variable names the
 * formula uses to {@link #variables} and any custom functions to {@link #functions} before
 * {@link #build()}.
 */
public class ExpressionParser {
    public final Set<String> variables = new LinkedHashSet<>();
    public final Map<String, CustomFunction> functions = new LinkedHashMap<>();
    private final String text;

    public ExpressionParser(String text) {
        this.text = text;
    }

    /** Division by zero gives the double result (NaN or Infinity) rather than exp4j's exception. */
    private static final Operator DIVISION = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
        @Override
        public double apply(double... args) {
            return args[0] / args[1];
        }
    };

    /** Parses the text; throws IllegalArgumentException when it does not parse. */
    public Expression build() {
        return new Expression(new ExpressionBuilder(text)
                .operator(DIVISION)
                .variables(variables)
                .functions(new ArrayList<>(functions.values()))
                .build());
    }
}
