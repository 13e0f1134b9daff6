package unnamed;

/**
 * The orientation helper made for a setting.
 */
public class LandscapeHelper extends PortraitHelper {

    public LandscapeHelper(SundialUtils setting) {
        super(setting);
    }
}
