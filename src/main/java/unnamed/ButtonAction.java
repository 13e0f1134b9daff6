/*
 * One thing a button can start, able to give both its intent and its shown label.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * What a main-screen button or the widget's tap starts.
 */
public interface ButtonAction {

    /** The intent to start, or null when there is nothing to start. */
    Intent createIntent(Context context);

    String label(Context context);
}
