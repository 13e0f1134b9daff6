/*
 * Writes warnings to the Android log under one tag; warnValue appends the number to the message.
 */
package unnamed;

import android.util.Log;

public final class Warnings {

    private Warnings() {
    }

    public static void warn(String message) {
        Log.w("Sundial", message);
    }

    public static void warnValue(String message, int value) {
        Log.w("Sundial", message + value);
    }
}
