/*
 * Wraps the array of local font entries, stored as passed, not copied.
 */
package unnamed;

/**
 * The local fonts of a font-family resource.
 */
public final class FontResult implements FontLookup {

    public final FontEntry[] entries;

    public FontResult(FontEntry[] entries) {
        this.entries = entries;
    }
}
