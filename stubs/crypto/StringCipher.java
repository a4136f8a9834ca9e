package crypto;

/**
 * Stand-in for the app's string cipher, which decoded the calculators, groups and ad settings
 * bundled in the code. The real cipher is not here and is not rebuilt: this stand-in decodes
 * nothing and returns its argument, so the bundled data stays encoded and is not loaded.
 */
public final class StringCipher {
    private StringCipher() {
    }

    /** Decodes nothing: returns {@code text} as it is. */
    public static String decode(String text) {
        return text;
    }
}
