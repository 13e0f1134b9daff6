/*
 * Adds only constructors, both of which call PortraitHelper's.
 */
package unnamed;

/**
 * The orientation helper for orientation 1.
 */
public class ReverseHelper extends PortraitHelper {

    public ReverseHelper() {
    }

    public ReverseHelper(SundialUtils setting) {
        super(setting);
    }
}
