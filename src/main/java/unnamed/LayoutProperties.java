/*
 * Mutable holder; fields start at Java defaults: zeros and both flags false.
 */
package unnamed;

/**
 * A list layout's orientation, span count and direction, read by SundialUtils.layoutProperties.
 */
public final class LayoutProperties {

    public int orientation;
    public int spanCount;
    public boolean reverseLayout;
    public boolean stackFromEnd;
}
