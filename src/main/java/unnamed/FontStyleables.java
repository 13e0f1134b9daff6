/*
 * Gives the generated font attribute arrays fixed names; the fields hold the same array objects as
 * R.styleable, so an index into one fits the other.
 */
package unnamed;

import com.evlaro.sundial.R;

/**
 * The attribute arrays that parseFontFamily reads, declared in res/values/attrs.xml in the order
 * of the indices it reads.
 */
public final class FontStyleables {

    public static final int[] FONT_FAMILY_ATTRS = R.styleable.FontFamily;
    public static final int[] FALLBACK_ATTRS = R.styleable.FontFamilyFallback;
    public static final int[] FONT_ATTRS = R.styleable.FontFamilyFont;

    private FontStyleables() {
    }
}
