/*
 * Immutable bundle of four sun results, each a SunRange, PolarDay or PolarNight. Value equality
 * lets RenderCache match a recomputed set to an earlier one.
 */
package unnamed;

import java.util.Objects;

/**
 * The day's ranges with the sun above each zenith: 90.833 (sunrise to sunset), 96 (civil), 102
 * (nautical) and 108 (astronomical) degrees.
 */
public final class TwilightTimes {

    public final SundialUtils sun;
    public final SundialUtils civil;
    public final SundialUtils nautical;
    public final SundialUtils astronomical;

    public TwilightTimes(SundialUtils sun, SundialUtils civil, SundialUtils nautical, SundialUtils astronomical) {
        this.sun = sun;
        this.civil = civil;
        this.nautical = nautical;
        this.astronomical = astronomical;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof TwilightTimes)) {
            return false;
        }
        TwilightTimes that = (TwilightTimes) other;
        // Calls equals on each of this object's fields, so none of the four may be null.
        return sun.equals(that.sun) && civil.equals(that.civil) && nautical.equals(that.nautical)
                && astronomical.equals(that.astronomical);
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, which keeps equal objects' hashes equal.
        return Objects.hash(sun, civil, nautical, astronomical);
    }

    @Override
    public String toString() {
        return "TwilightTimes(" + sun + ", " + civil + ", " + nautical + ", " + astronomical + ")";
    }
}
