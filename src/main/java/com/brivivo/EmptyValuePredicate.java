/*
 * Adapts Torque's own check to the standard Predicate interface, so a map entry of id and value
 * can be tested wherever a Predicate is taken.
 */
package com.brivivo;

import java.util.Map;
import java.util.function.Predicate;

/**
 * True for an output that is still unsolved (its value is ""): calculateIt runs another pass
 * while one is left.
 */
public class EmptyValuePredicate implements Predicate<Map.Entry<Integer, String>> {
    @Override
    public boolean test(Map.Entry<Integer, String> entry) {
        return Torque.callIsEmptyValue(entry);
    }
}
