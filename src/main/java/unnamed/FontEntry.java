/*
 * An immutable description of one font file, stored as given: weight, italic flag, variation
 * settings string, index within a font collection, and the resource id to load.
 */
package unnamed;

/**
 * One local font of a font family.
 */
public final class FontEntry {

    public final int weight;
    public final boolean italic;
    public final String variationSettings;
    public final int ttcIndex;
    public final int resourceId;

    public FontEntry(int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
        this.weight = weight;
        this.italic = italic;
        this.variationSettings = variationSettings;
        this.ttcIndex = ttcIndex;
        this.resourceId = resourceId;
    }
}
