/*
 * Keeps a button's enabled state and opacity in step: disable dims it to 0.4 and stops clicks,
 * enable restores full opacity, and touch sets 0.7 while pressed.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A page button: dimmed and not clickable while disabled, dimmed while pressed. */
public class PageLayoutElementButton extends AppCompatButton {
    public PageLayoutElementButton(Context context) {
        super(context);
    }

    public PageLayoutElementButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        setEnabled(true);
        setAlpha(1f);
    }

    public void disable() {
        setEnabled(false);
        setAlpha(0.4f);
    }

    public void touch(boolean pressed) {
        // A disabled button ignores touch, so its 0.4 dimming is not overwritten with 1 on
        // release.
        if (isEnabled()) setAlpha(pressed ? 0.7f : 1f);
    }
}
