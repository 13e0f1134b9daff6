/*
 * Button action that opens the app's main screen, with its label from a string resource; there is
 * one shared instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evlaro.sundial.MainActivity;
import com.evlaro.sundial.R;

/** Opens this app's main screen. Stored as "sundial". */
public final class SundialMode implements ButtonAction {

    public static final SundialMode INSTANCE = new SundialMode();

    private SundialMode() {
    }

    @Override
    public Intent createIntent(Context context) {
        // An explicit intent, built from the caller's context and naming MainActivity, so it
        // always reaches that activity.
        return new Intent(context, MainActivity.class);
    }

    @Override
    public String label(Context context) {
        return context.getString(R.string.action_sundial);
    }
}
