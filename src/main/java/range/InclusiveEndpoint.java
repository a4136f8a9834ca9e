/*
 * A closed range end at a fixed value: on either side the value itself belongs to the range.
 */
package range;

/**
 * A closed end: "[x" as a lower end, "x]" as an upper end.
 */
public class InclusiveEndpoint extends RangeEndpoint {
    final double endpoint;

    /**
     * The argument is unboxed, so a null endpoint throws.
     */
    public InclusiveEndpoint(Double endpoint) {
        this.endpoint = endpoint;
    }

    /** As a lower end x <= v lets v in; as an upper end x < v shuts v out, so v = x stays in. */
    @Override
    public boolean isLessThan(Double v) {
        return upperEnd ? endpoint < v : endpoint <= v;
    }

    @Override
    public double value() {
        return endpoint;
    }
}
