/*
 * Button action that asks whichever app handles the alarm clock's show-timers action to open, with
 * its label from resources.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import com.evlaro.sundial.R;

/** Opens the alarm clock's timers. Stored as "timers". */
public final class TimersMode implements ButtonAction {

    public static final TimersMode INSTANCE = new TimersMode();

    private TimersMode() {
    }

    @Override
    public Intent createIntent(Context context) {
        // An implicit intent needs no context; the system picks the app that handles
        // ACTION_SHOW_TIMERS.
        return new Intent(AlarmClock.ACTION_SHOW_TIMERS);
    }

    @Override
    public String label(Context context) {
        return context.getString(R.string.action_timers);
    }
}
