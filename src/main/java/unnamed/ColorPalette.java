/*
 * An immutable set of thirteen ARGB colours with value equality. equals and hashCode both go
 * through the same array built by colors(), so two palettes with identical ints are equal and hash
 * alike, and a palette can serve as a map key or a change check.
 */
package unnamed;

import java.util.Arrays;

/**
 * The dial's colours, in the order that systemPalette and buildPalette fill them.
 */
public final class ColorPalette {

    public final int background;
    public final int surface;
    public final int onSurface;
    public final int onSurfaceVariant;
    public final int outline;
    public final int outlineVariant;
    public final int primary;
    public final int primaryContainer;
    public final int secondaryContainer;
    public final int onSecondaryContainer;
    public final int tertiary;
    public final int contrast;
    public final int inverse;

    public ColorPalette(int background, int surface, int onSurface, int onSurfaceVariant, int outline,
            int outlineVariant, int primary, int primaryContainer, int secondaryContainer,
            int onSecondaryContainer, int tertiary, int contrast, int inverse) {
        this.background = background;
        this.surface = surface;
        this.onSurface = onSurface;
        this.onSurfaceVariant = onSurfaceVariant;
        this.outline = outline;
        this.outlineVariant = outlineVariant;
        this.primary = primary;
        this.primaryContainer = primaryContainer;
        this.secondaryContainer = secondaryContainer;
        this.onSecondaryContainer = onSecondaryContainer;
        this.tertiary = tertiary;
        this.contrast = contrast;
        this.inverse = inverse;
    }

    /**
     * The single ordering of all fields: a field left out here would be ignored by both equals and
     * hashCode, so any new colour must be added to it.
     */
    private int[] colors() {
        return new int[] { background, surface, onSurface, onSurfaceVariant, outline, outlineVariant, primary,
                primaryContainer, secondaryContainer, onSecondaryContainer, tertiary, contrast, inverse };
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        return other instanceof ColorPalette && Arrays.equals(colors(), ((ColorPalette) other).colors());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(colors());
    }
}
