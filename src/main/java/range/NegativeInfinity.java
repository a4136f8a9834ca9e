/*
 * The endpoint below every value. It ignores the side flag, so any number of ranges can share its
 * single instance.
 */
package range;

/**
 * The open lower end "(-∞": below every value. One shared instance, compared by identity.
 */
public final class NegativeInfinity extends RangeEndpoint {
    public static final NegativeInfinity INSTANCE = new NegativeInfinity();

    private NegativeInfinity() {
    }

    @Override
    public boolean isLessThan(Double v) {
        return true;
    }

    @Override
    public double value() {
        return Double.NEGATIVE_INFINITY;
    }
}
