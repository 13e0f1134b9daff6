/*
 * Immutable bundle of what one widget update draws from: day progress, sun times, colours, dial
 * and text styles, and the tap action.
 */
package unnamed;

import android.app.PendingIntent;

/**
 * What every widget of one update is drawn from.
 */
public final class WidgetFrame {

    /**
     * Fraction of the day; in the tests' dials, 0 points the hand down at midnight and 0.5 up at
     * noon.
     */
    public final float progress;
    public final TwilightTimes sun;
    public final ColorPalette palette;
    public final DialStyle style;
    public final TextStyle textStyle;
    public final PendingIntent tapIntent;

    public WidgetFrame(float progress, TwilightTimes sun, ColorPalette palette, DialStyle style, TextStyle textStyle,
            PendingIntent tapIntent) {
        this.progress = progress;
        this.sun = sun;
        this.palette = palette;
        this.style = style;
        this.textStyle = textStyle;
        this.tapIntent = tapIntent;
    }
}
