/*
 * Shows a drawable as a square image cut to a circle: initImageTile sizes the view, gives it an
 * oval background and an outline clip, and centre-crops the picture into it.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/** An image shown in a circle of the given size. */
public class CircularImage extends ImageView {
    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initImageTile(int size, Drawable drawable) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // When the view has no layout params yet, the size is skipped and must come from
        // elsewhere, while the circle clipping below still applies.
        if (params != null) {
            params.width = size;
            params.height = size;
            setLayoutParams(params);
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        setBackground(circle);
        // The default outline comes from the background, here the oval, so the image is cut to a
        // circle; CENTER_CROP then fills the whole circle instead of leaving empty edges.
        setClipToOutline(true);
        setScaleType(ScaleType.CENTER_CROP);
        setImageDrawable(drawable);
    }
}
