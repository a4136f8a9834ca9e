/*
 * The endpoint above every value. As an upper end it never shuts a value out, and its single
 * instance ignores the side flag.
 */
package range;

/**
 * The open upper end "+∞)": above every value. One shared instance, compared by identity.
 */
public final class PositiveInfinity extends RangeEndpoint {
    public static final PositiveInfinity INSTANCE = new PositiveInfinity();

    private PositiveInfinity() {
    }

    @Override
    public boolean isLessThan(Double v) {
        return false;
    }

    @Override
    public double value() {
        return Double.POSITIVE_INFINITY;
    }
}
