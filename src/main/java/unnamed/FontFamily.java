/*
 * An immutable provider font family: the request list is stored as passed, not copied, and
 * strategy, timeout and variation are kept without checks.
 */
package unnamed;

import java.util.List;

/**
 * Fonts to fetch from a font provider, the requests in order of priority.
 */
public final class FontFamily implements FontLookup {

    public final List<FontRequest> requests;
    public final int strategy;
    public final int timeout;
    public final String variation;

    public FontFamily(List<FontRequest> requests, int strategy, int timeout, String variation) {
        this.requests = requests;
        this.strategy = strategy;
        this.timeout = timeout;
        this.variation = variation;
    }
}
