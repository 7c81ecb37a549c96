/*
 * A TextView that draws its text with a bundled FontAwesome typeface, set through init from each
 * constructor. It can switch to a typeface that FontManager picks by position. Asset lookup tries
 * the lowercase file name first and then the capitalized one, because asset paths are
 * case-sensitive. If neither loads, the failure is logged at high severity and the default
 * typeface stays.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obberex.mhcsdk.FontManager;
import com.obberex.mhcsdk.MHCSDK;

public class Icon extends TextView {

	public Icon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Icon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Icon(Context context) {
        super(context);
        init();
    }

	private void init() {
        try {
            Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontawesome.ttf");
            setTypeface(typeFace);
        }
        catch (Exception ex) {
            try {
                Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/FontAwesome.ttf");
                setTypeface(typeFace);
            }
            catch (Exception ex1) {
                MHCSDK.MHCLog("Icon", MHCSDK.SEVERITY_HIGH, "FontAwesome not found.");
            }
        }
    }

    /**
     * If the typeface cannot be obtained, the error is logged and the current typeface is kept.
     */
    public void setFont(int fontPosition) {
        try {
            Typeface typeFace = FontManager.getTypeface(getContext(), fontPosition);
            setTypeface(typeFace);
        }
        catch (Exception ex) {
            MHCSDK.MHCLog("Icon", MHCSDK.SEVERITY_HIGH, ex.toString());
        }
    }

}
