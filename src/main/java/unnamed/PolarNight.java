/*
 * Stateless singleton for a day with no sunrise or sunset; toString gives a fixed name.
 */
package unnamed;

/**
 * The sun stays below the zenith circle all day.
 */
public final class PolarNight extends SundialUtils {

    public static final PolarNight INSTANCE = new PolarNight();

    private PolarNight() {
    }

    @Override
    public String toString() {
        return "PolarNight";
    }
}
