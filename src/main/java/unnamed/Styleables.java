package unnamed;

import com.evlaro.sundial.R;

/**
 * Exposes the generated attribute array so other code can index it.
 */
public final class Styleables {

    /** 0 android:orientation, 9 reverseLayout, 10 spanCount, 11 stackFromEnd (res/values/attrs.xml). */
    public static final int[] recyclerView = R.styleable.RecyclerView;

    private Styleables() {
    }
}
