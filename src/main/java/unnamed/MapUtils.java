/*
 * Sizes hash maps ahead of time from an expected entry count.
 */
package unnamed;

public final class MapUtils {

    private MapUtils() {
    }

    /** A hash map capacity that holds n entries at the default load factor 0.75 without a resize. */
    public static int mapCapacity(int n) {
        if (n < 3) {
            return n + 1;
        }
        if (n < (1 << 30)) {
            // For 12 entries: 12 / 0.75 + 1 = 17.
            return (int) (n / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
