/*
 * Value type for one day's interval: two floats compared exactly, with a hashCode built from the
 * same two fields.
 */
package unnamed;

/**
 * Start and end as fractions of the local day; end is below start when the range passes midnight.
 */
public final class SunRange extends SundialUtils {

    public final float start;
    public final float end;

    public SunRange(float start, float end) {
        // (0.9, 0.1) runs from 21:36 to 02:24, across midnight.
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when both ends match and the other object is also a SunRange; it never equals
        // PolarDay or PolarNight.
        return other instanceof SunRange && ((SunRange) other).start == start && ((SunRange) other).end == end;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(start) + Float.hashCode(end);
    }

    @Override
    public String toString() {
        return "SunRange(" + start + ", " + end + ")";
    }
}
