/*
 * Three fixed triggers, each pairing a preference key with a default action.
 */
package unnamed;

/**
 * The places that start a ButtonAction: each stores its mode under key, and falls back to
 * fallback when nothing valid is stored.
 */
public enum ButtonKind {
    BUTTON_PRIMARY("button_primary", AlarmsMode.INSTANCE),
    BUTTON_SECONDARY("button_secondary", TimersMode.INSTANCE),
    WIDGET_TAP("widget_tap", SundialMode.INSTANCE);

    public final String key;
    public final ButtonAction fallback;

    ButtonKind(String key, ButtonAction fallback) {
        this.key = key;
        this.fallback = fallback;
    }

    /** Where mode "app" keeps its flattened ComponentName. */
    public String getAppKey() {
        // Derived from key, for example "widget_tap" gives "widget_tap_app", so each kind's app
        // component is stored separately.
        return key + "_app";
    }
}
