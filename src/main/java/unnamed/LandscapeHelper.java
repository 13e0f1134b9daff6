/*
 * Adds only a constructor, which hands the setting to PortraitHelper.
 */
package unnamed;

/**
 * The orientation helper for orientation 0, made for a setting.
 */
public class LandscapeHelper extends PortraitHelper {

    public LandscapeHelper(SundialUtils setting) {
        super(setting);
    }
}
