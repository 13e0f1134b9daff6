/*
 * Sets one fixed theme on an activity and does nothing else.
 */
package unnamed;

import android.app.Activity;

import com.evlaro.sundial.R;

public final class ThemeInstaller {

    private ThemeInstaller() {
    }

    /**
     * Must run before the views are made: the theme defines colorPrimary and colorSurfaceVariant,
     * which the main screen reads for the moon icon.
     */
    public static void install(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
