/*
 * Holds at most four recent renders in one static list shared by every caller. Access is
 * synchronized on the class. A hit moves its entry to the front, so the least recently used entry
 * is the one that falls off the end.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest dial bitmaps with the arguments they were drawn from, so equal arguments are
 * not drawn again.
 */
public final class RenderCache {

    private static final int SIZE = 4;

    /** Newest first: each an Object[] of the argument list and its bitmap. */
    private static final List<Object[]> entries = new LinkedList<>();

    private RenderCache() {
    }

    public static synchronized Bitmap render(int width, int height, float progress, TwilightTimes times,
            ColorPalette palette, DialStyle style, TimeText text) {
        // Key equality is List.equals over the boxed arguments, so a hit needs every argument
        // equal by its own equals. progress compares as a Float.
        List<Object> key = Arrays.asList(width, height, progress, times, palette, style, text);
        for (Object[] entry : entries) {
            if (entry[0].equals(key)) {
                // Returning straight after the move means the loop never continues over the list
                // it has just changed.
                entries.remove(entry);
                entries.add(0, entry);
                return (Bitmap) entry[1];
            }
        }
        Bitmap bitmap = DialRenderer.render(width, height, progress, times, palette, style, text);
        entries.add(0, new Object[] { key, bitmap });
        if (entries.size() > SIZE) {
            // Index 4 is the fifth and oldest entry, so the list never holds more than four.
            entries.remove(SIZE);
        }
        return bitmap;
    }
}
