/*
 * Base for named exp4j functions: subclasses supply apply(double...), and the name is also kept in
 * a public field so parser maps can key on it.
 */
package function;

import net.objecthunter.exp4j.function.Function;

/**
 * A function that formulas can call by name, on exp4j's {@link Function}: a fixed number of
 * arguments and {@code apply(double...)}. {@link parser.ExpressionParser#functions} holds them by
 * {@link #name}.
 */
public abstract class CustomFunction extends Function {
    /** The name formulas call it by. */
    public final String name;

    public CustomFunction(String name, int numArguments) {
        super(name, numArguments);
        this.name = name;
    }
}
