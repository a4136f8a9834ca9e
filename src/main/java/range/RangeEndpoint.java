/*
 * Base of the four endpoint kinds. The only shared state is the side flag, which a ValueRange sets
 * and which changes how the two bounded kinds compare equal values.
 */
package range;

/**
 * One end of a {@link ValueRange}. A range holds value v when {@code lower.isLessThan(v) &&
 * !upper.isLessThan(v)}, so each endpoint answers for the side it sits on: the range tells its
 * upper endpoint which side it is.
 */
public abstract class RangeEndpoint {
    /** True once a range has taken this endpoint as its upper end. */
    boolean upperEnd;

    /** Whether this endpoint lies below v, for the side it sits on. */
    public abstract boolean isLessThan(Double v);

    /** The endpoint's value (an infinity for the open-ended endpoints). */
    public abstract double value();

    void markUpper() {
        upperEnd = true;
    }
}
