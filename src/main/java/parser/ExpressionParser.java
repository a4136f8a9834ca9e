package parser;

import expression.Expression;
import function.CustomFunction;

import net.objecthunter.exp4j.ExpressionBuilder;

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

    /** Parses the text; throws IllegalArgumentException when it does not parse. */
    public Expression build() {
        return new Expression(new ExpressionBuilder(text)
                .variables(variables)
                .functions(new ArrayList<>(functions.values()))
                .build());
    }
}
