/*
 * Small ARGB helpers that replace alpha and composite two colours with integer arithmetic.
 */
package unnamed;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** Source-over compositing of foreground on background, both with their alpha. */
    public static int blend(int foreground, int background) {
        int fa = Color.alpha(foreground);
        int ba = Color.alpha(background);
        // Result alpha scaled by 255²: fa 128 over ba 255 gives 65025, so alpha 255, and each
        // channel becomes (128·fc + 127·bc) / 255.
        int a = 255 * 255 - (255 - fa) * (255 - ba);
        if (a == 0) {
            // Both colours fully transparent: return transparent black instead of dividing by
            // zero.
            return 0;
        }
        return Color.argb(a / 255, channel(Color.red(foreground), fa, Color.red(background), ba, a),
                channel(Color.green(foreground), fa, Color.green(background), ba, a),
                channel(Color.blue(foreground), fa, Color.blue(background), ba, a));
    }

    private static int channel(int fc, int fa, int bc, int ba, int a) {
        return (255 * fc * fa + bc * ba * (255 - fa)) / a;
    }
}
