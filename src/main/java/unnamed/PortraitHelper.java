/*
 * Base helper in which every override is a pass-through or a no-op. Filters and transformation
 * methods come back unchanged, values read as zero and the helper reports itself undefined.
 * Subclasses inherit all of this unless they override it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;

/**
 * The orientation helper for orientation 0, and the base of the others. Nothing calls the
 * abstract members of SundialUtils2; they do nothing here.
 */
public class PortraitHelper extends SundialUtils2 {

    public PortraitHelper() {
    }

    public PortraitHelper(SundialUtils setting) {
        // Hands the setting to SundialUtils2's constructor; both subclasses reach it through here.
        super(setting);
    }

    @Override
    public TransformationMethod transform(TransformationMethod transformationMethod) {
        // Returns its argument itself, so null in gives null out.
        return transformationMethod;
    }

    @Override
    public void drawBounds(RenderTarget renderTarget, float v, float v1) {
    }

    @Override
    public InputFilter[] filterInputs(InputFilter[] inputFilters) {
        return inputFilters;
    }

    @Override
    public float getValue(Object obj) {
        // Always 0, whatever obj is, including null.
        return 0f;
    }

    @Override
    public boolean isDefined() {
        // Always false, for every subclass that does not override it.
        return false;
    }

    @Override
    public void applyStyle(Style style, float v) {
    }

    @Override
    public void onResult(Result result) {
    }

    @Override
    public void onFailure(Throwable error) {
    }

    @Override
    public void setIncluded(boolean included) {
    }

    @Override
    public void setActive(boolean active) {
    }
}
