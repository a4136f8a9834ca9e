package compat;

/** R8's helper for comparing an unboxed enum value: true when the two numbers are equal. */
public final class TextBuilder {

    public static boolean matches(int state, int value) {
        return state == value;
    }
}
