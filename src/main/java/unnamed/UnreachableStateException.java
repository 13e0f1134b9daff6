/*
 * Because it extends IllegalStateException, any catch of that type also catches it.
 */
package unnamed;

/**
 * Thrown where a value is of a kind that the code rules out, such as a sun range that is neither
 * PolarDay, PolarNight nor SunRange.
 */
public class UnreachableStateException extends IllegalStateException {

    public UnreachableStateException() {
        super("Unreachable state");
    }
}
