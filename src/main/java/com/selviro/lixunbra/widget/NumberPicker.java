/*
 * Adds nothing to the platform NumberPicker; its two constructors let it be created from code and
 * from XML layouts.
 */
package com.selviro.lixunbra.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
