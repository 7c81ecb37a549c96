package com.obberex.mhcsdk;

import android.content.Context;
import android.graphics.Typeface;

/** The SDK's asset fonts, by position; each is loaded once. */
public class FontManager {
    private static final String[] FONTS = {"fonts/fontawesome.ttf"};
    private static final Typeface[] cache = new Typeface[FONTS.length];

    public static synchronized Typeface getTypeface(Context context, int fontPosition) {
        if (cache[fontPosition] == null) {
            cache[fontPosition] = Typeface.createFromAsset(context.getAssets(), FONTS[fontPosition]);
        }
        return cache[fontPosition];
    }
}
