/*
 * Stateless singleton for a day with no sunrise or sunset; toString gives a fixed name.
 */
package unnamed;

/**
 * The sun stays above the zenith circle all day.
 */
public final class PolarDay extends SundialUtils {

    public static final PolarDay INSTANCE = new PolarDay();

    private PolarDay() {
    }

    @Override
    public String toString() {
        return "PolarDay";
    }
}
