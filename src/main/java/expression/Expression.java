/*
 * A thin wrapper around an exp4j Expression: variable values are set by name, then evaluate
 * computes a double from the values set so far.
 */
package expression;

import java.util.Map;

/**
 * A parsed formula ready to evaluate, on exp4j's {@link net.objecthunter.exp4j.Expression}.
 */
public class Expression {
    private final net.objecthunter.exp4j.Expression expression;

    public Expression(net.objecthunter.exp4j.Expression expression) {
        this.expression = expression;
    }

    /** Sets each variable's value by name. */
    public void setVariables(Map<String, Double> values) {
        expression.setVariables(values);
    }

    /**
     * exp4j throws IllegalArgumentException when a declared variable has no value set yet.
     */
    public double evaluate() {
        return expression.evaluate();
    }
}
