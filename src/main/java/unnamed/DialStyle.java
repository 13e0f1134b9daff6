/*
 * Immutable drawing options reduced to one enum and one flag, with value equality.
 */
package unnamed;

/**
 * How the dial is drawn: its face (the palette's or black) and its hour labels (0-23, or 1-12
 * twice).
 */
public final class DialStyle {

    public enum Variant {
        PALETTE,
        BLACK
    }

    public final Variant variant;
    public final boolean twentyFourHour;

    public DialStyle(boolean twentyFourHour, boolean black) {
        this.variant = black ? Variant.BLACK : Variant.PALETTE;
        this.twentyFourHour = twentyFourHour;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DialStyle && ((DialStyle) other).variant == variant
                && ((DialStyle) other).twentyFourHour == twentyFourHour;
    }

    @Override
    public int hashCode() {
        // Equal styles give equal hashes; the flag adds 1, so the two settings of the flag get
        // different values within a variant.
        return variant.hashCode() * 2 + (twentyFourHour ? 1 : 0);
    }
}
