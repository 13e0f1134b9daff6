/*
 * Holds the loader that supplies the emoji font, stored as passed, without checks.
 */
package unnamed;

/**
 * The emoji font configuration of the system's emoji font provider.
 */
public final class EmojiConfig {

    public final EmojiFontLoader loader;

    public EmojiConfig(EmojiFontLoader loader) {
        this.loader = loader;
    }
}
