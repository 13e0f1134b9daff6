/*
 * Eight phases in cycle order, each carrying the string resource for its label.
 */
package unnamed;

import com.evlaro.sundial.R;

public enum MoonPhase {
    /**
     * Order matters: the main screen test reads ordinals 1 to 3 as waxing and 5 to 7 as waning.
     */
    NEW(R.string.moon_new),
    WAXING_CRESCENT(R.string.moon_waxing_crescent),
    FIRST_QUARTER(R.string.moon_first_quarter),
    WAXING_GIBBOUS(R.string.moon_waxing_gibbous),
    FULL(R.string.moon_full),
    WANING_GIBBOUS(R.string.moon_waning_gibbous),
    LAST_QUARTER(R.string.moon_last_quarter),
    WANING_CRESCENT(R.string.moon_waning_crescent);

    public final int labelRes;

    MoonPhase(int labelRes) {
        this.labelRes = labelRes;
    }
}
