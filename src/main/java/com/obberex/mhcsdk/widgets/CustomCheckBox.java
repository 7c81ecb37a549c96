package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The check box of a yes/no input field. */
public class CustomCheckBox extends CheckBox {
    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
