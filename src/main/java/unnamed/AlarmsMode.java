/*
 * A single shared action that opens the system alarm list through the standard AlarmClock intent;
 * it sets no component, so any app handling that action may answer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import com.evlaro.sundial.R;

/** Opens the alarm clock's list of alarms. Stored as "alarms". */
public final class AlarmsMode implements ButtonAction {

    public static final AlarmsMode INSTANCE = new AlarmsMode();

    private AlarmsMode() {
    }

    @Override
    public Intent createIntent(Context context) {
        return new Intent(AlarmClock.ACTION_SHOW_ALARMS);
    }

    @Override
    public String label(Context context) {
        return context.getString(R.string.action_alarms);
    }
}
