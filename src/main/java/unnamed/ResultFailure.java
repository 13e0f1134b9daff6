/*
 * Holds one Throwable exactly as given, with no null check.
 */
package unnamed;

/**
 * A failed result, holding what was thrown.
 */
public final class ResultFailure {

    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}
