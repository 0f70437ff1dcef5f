/*
 * Passes each of Button's three constructors straight to the superclass, so layouts and code
 * create it exactly like a Button.
 */
package com.garbevia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's text button. It adds nothing to Button.
 */
public class FontButton extends Button {

    public FontButton(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor with the XML attributes.
     */
    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
