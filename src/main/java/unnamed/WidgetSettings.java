/*
 * Derives a widget's palette from the current night mode, and its dial style from the saved
 * 24-hour and black-dial flags.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

public final class WidgetSettings {

    private WidgetSettings() {
    }

    /** The system palette, dark when night mode is on. */
    public static ColorPalette palette(Context context) {
        // The mask keeps only the night bits. Every value other than NIGHT_YES, including
        // undefined, gives the light palette.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return SundialUtils.systemPalette(context, night == Configuration.UI_MODE_NIGHT_YES);
    }

    public static DialStyle dialStyle(Context context) {
        // Reads the preferences on every call, so a changed setting shows at the next update.
        return new DialStyle(SettingsStore.is24Hour(context), SettingsStore.isBlackDial(context));
    }
}
