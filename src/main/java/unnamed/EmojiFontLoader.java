/*
 * Pairs a Context with the FontRequest to load; both are kept as given and exposed as final
 * fields.
 */
package unnamed;

import android.content.Context;

/**
 * Loads the emoji font that the request names.
 */
public final class EmojiFontLoader {

    public final Context context;
    public final FontRequest request;

    public EmojiFontLoader(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }
}
