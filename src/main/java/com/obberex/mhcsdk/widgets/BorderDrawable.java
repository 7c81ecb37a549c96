/*
 * Draws a wrapped GradientDrawable and then a solid rectangle along each side whose width is above
 * zero. Widths and colours sit in arrays indexed left, top, right, bottom; each setter fills one
 * slot, and draw reads all four in that order.
 */
package com.obberex.mhcsdk.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** A background with a line of its own width and colour on any of its four sides. */
public class BorderDrawable extends Drawable {
    private final GradientDrawable background;
    private final int[] widths = new int[4];
    private final int[] colors = new int[4];
    private final Paint paint = new Paint();

    public BorderDrawable(GradientDrawable background) {
        this.background = background;
    }

    public void setLeftBorder(int width, int color) { widths[0] = width; colors[0] = color; }
    public void setTopBorder(int width, int color) { widths[1] = width; colors[1] = color; }
    public void setRightBorder(int width, int color) { widths[2] = width; colors[2] = color; }
    public void setBottomBorder(int width, int color) { widths[3] = width; colors[3] = color; }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The background gets the same bounds, so it fills the area the borders are drawn inside.
        background.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        background.draw(canvas);
        Rect b = getBounds();
        // Each border lies inside the bounds along its own edge, so neighbouring borders overlap
        // at the corners and the later one, bottom last, covers the others there.
        int[][] sides = {
                {b.left, b.top, b.left + widths[0], b.bottom},
                {b.left, b.top, b.right, b.top + widths[1]},
                {b.right - widths[2], b.top, b.right, b.bottom},
                {b.left, b.bottom - widths[3], b.right, b.bottom}};
        for (int i = 0; i < 4; i++) {
            if (widths[i] <= 0) continue;
            paint.setColor(colors[i]);
            canvas.drawRect(sides[i][0], sides[i][1], sides[i][2], sides[i][3], paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the background takes the colour filter; the borders keep their colours.
        background.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
