/*
 * Pairs two endpoints into a range whose bounds never change. The constructor is where an endpoint
 * learns it closes a range, so the side flag is right once the range exists.
 */
package range;

/**
 * A range of numbers between two endpoints. It holds v when
 * {@code lowerBound.isLessThan(v) && !upperBound.isLessThan(v)}: for example
 * {@code new ValueRange(new InclusiveEndpoint(10.0), new InclusiveEndpoint(20.0))} is [10,20] and
 * {@code new ValueRange(NegativeInfinity.INSTANCE, new ExclusiveEndpoint(10.0))} is (-∞,10).
 */
public class ValueRange {
    public final RangeEndpoint lowerBound;
    public final RangeEndpoint upperBound;

    /** Takes the endpoints and tells the upper one that it closes the range. */
    public ValueRange(RangeEndpoint lowerBound, RangeEndpoint upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        // Without this the upper end would compare as a lower end: an inclusive 20 would then shut
        // out 20 itself.
        upperBound.markUpper();
    }
}
