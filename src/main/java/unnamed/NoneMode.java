/*
 * Button action that launches nothing: createIntent always returns null, while label still gives a
 * display string.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evlaro.sundial.R;

/** Starts nothing, so its button is hidden. Stored as "none". */
public final class NoneMode implements ButtonAction {

    /**
     * The only instance, because the constructor is private.
     */
    public static final NoneMode INSTANCE = new NoneMode();

    private NoneMode() {
    }

    @Override
    public Intent createIntent(Context context) {
        return null;
    }

    @Override
    public String label(Context context) {
        return context.getString(R.string.action_none);
    }
}
