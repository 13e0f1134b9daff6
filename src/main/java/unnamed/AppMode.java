/*
 * Wraps one activity component. Both createIntent and label first look it up in the package
 * manager, so an uninstalled app yields a null intent and uses its package name as the label
 * instead of throwing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Starts a chosen app's activity. Stored as "app", with the flattened component under the kind's
 * getAppKey().
 */
public final class AppMode implements ButtonAction {

    public final ComponentName component;

    public AppMode(ComponentName component) {
        this.component = component;
    }

    /** Null when the component is not installed. */
    private ActivityInfo find(Context context) {
        try {
            // Flags 0 are enough, because only the existence of the activity matters here;
            // NameNotFoundException is the not-installed case.
            return context.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public Intent createIntent(Context context) {
        if (find(context) == null) {
            return null;
        }
        // NEW_TASK lets the launch come from a context that is not an Activity.
        return Intent.makeMainActivity(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The app's own label; the package name when it is not installed. */
    @Override
    public String label(Context context) {
        ActivityInfo info = find(context);
        return info == null ? component.getPackageName() : info.loadLabel(context.getPackageManager()).toString();
    }
}
