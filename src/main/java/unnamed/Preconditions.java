/*
 * Helpers that never return normally.
 */
package unnamed;

public final class Preconditions {

    private Preconditions() {
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failWithValue(String message, int value) {
        // ("size ", 3) gives the message "size 3".
        throw new IllegalArgumentException(message + value);
    }
}
