/*
 * Holds a colour in one of its forms; inflate always fills the state list and its default colour
 * and leaves shader null.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Shader;

/**
 * A colour, a colour state list, or a shader, read from a resource.
 */
public final class ComplexColor {

    public final Shader shader;
    public final ColorStateList colors;
    public final int color;

    public ComplexColor(Shader shader, ColorStateList colors, int color) {
        this.shader = shader;
        this.colors = colors;
        this.color = color;
    }

    /**
     * A color value or a selector resource, inflated by the framework. colors is the state list,
     * color its default.
     */
    public static ComplexColor inflate(Resources resources, int id, Resources.Theme theme) {
        // getColorStateList also accepts a plain colour resource and gives a single-colour list,
        // so both kinds go through this one call.
        ColorStateList list = resources.getColorStateList(id, theme);
        return new ComplexColor(null, list, list.getDefaultColor());
    }
}
