/*
 * An immutable holder of one corner's values; the fields are stored as passed, and center is the
 * caller's Point, not a copy.
 */
package unnamed;

import android.graphics.Point;

/**
 * A rounded display corner: its RoundedCorner position, radius and centre, in pixels.
 */
public final class CornerInfo {

    public final int position;
    public final int radius;
    public final Point center;

    public CornerInfo(int position, int radius, Point center) {
        this.position = position;
        this.radius = radius;
        this.center = center;
    }
}
