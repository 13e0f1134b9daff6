/*
 * Immutable result of one day's moon calculation: the horizon crossings, flags for a moon that
 * stays up or down, the lit amount and the phase.
 */
package unnamed;

/**
 * rise and set are fractions of the local day, null when the moon does not cross the horizon that
 * way today. phase runs from 0 (new) through 0.5 (full) to 1.
 */
public final class MoonData {

    /**
     * Boxed Float so that a missing crossing can be null rather than a sentinel number.
     */
    public final Float rise;
    public final Float set;
    public final boolean alwaysUp;
    public final boolean alwaysDown;
    public final double illumination;
    public final double phase;

    public MoonData(Float rise, Float set, boolean alwaysUp, boolean alwaysDown, double illumination, double phase) {
        this.rise = rise;
        this.set = set;
        this.alwaysUp = alwaysUp;
        this.alwaysDown = alwaysDown;
        this.illumination = illumination;
        this.phase = phase;
    }
}
