/*
 * Stand-in for the Material Components library's MaterialButton, which the registries here do not
 * serve: a plain framework Button, so that layouts inflate it and the code can set its text,
 * visibility and click listener.
 */
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialButton extends Button {

    public MaterialButton(Context context) {
        super(context);
    }

    /**
     * Uses the framework button style; the library's version defaults to materialButtonStyle
     * instead.
     */
    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
