package unnamed;

import android.app.Activity;

/**
 * The screens' common base: a plain framework Activity.
 */
public abstract class BaseActivity extends Activity {
}
