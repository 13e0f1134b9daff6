/*
 * Reads the launcher's reported widget sizes from an options bundle.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.util.SizeF;

import java.util.List;

public final class WidgetSizes {

    private WidgetSizes() {
    }

    /** The sizes in dp that the launcher reports for a widget, or null. */
    public static List<SizeF> fromOptions(Bundle options) {
        // This class-typed overload of getParcelableArrayList needs API level 33 or later.
        return options.getParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, SizeF.class);
    }
}
