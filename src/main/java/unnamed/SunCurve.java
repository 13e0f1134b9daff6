/*
 * A hue and a kind that together map any tone to an ARGB colour through ColorTone.
 */
package unnamed;

/**
 * The tones of one hue at low chroma: kind 0 is the neutral curve, 1 the neutral variant, which
 * buildPalette takes for its background, surface and outline colours.
 */
public final class SunCurve {

    public final double hue;
    public final int kind;

    public SunCurve(double hue, int kind) {
        this.hue = hue;
        this.kind = kind;
    }

    /** The ARGB colour at this tone (L*, 0 to 100). */
    public Integer invoke(double tone) {
        // Kind 0 uses chroma 4 and every other kind uses 8; kind 1 at tone 50 asks ColorTone for
        // chroma 8.
        return ColorTone.of(hue, kind == 0 ? 4.0 : 8.0, tone).argb;
    }
}
