package unnamed;

/**
 * What a font-family resource resolves to: fonts from a provider (FontFamily) or local font files
 * (FontResult).
 */
public interface FontLookup {
}
