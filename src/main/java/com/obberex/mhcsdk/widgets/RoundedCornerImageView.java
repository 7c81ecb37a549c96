/*
 * An ImageView that, after its normal drawing, strokes a 2-pixel rounded-rectangle outline around
 * its full bounds using a caller-set corner radius and border color.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundedCornerImageView extends ImageView {
    private RectF rect;
    private int cornerRadius = 0;
    private int borderColor = 0;

    public RoundedCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        // A borderColor of 0 leaves the Paint at its default opaque black, so the outline is still
        // drawn, in black rather than transparent.
        if (borderColor != 0) {
            paint.setColor(borderColor);
        }
        paint.setStrokeWidth(2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is centered on the view edges, so about half of its 2-pixel width falls
        // outside the bounds and is clipped.
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Setters do not invalidate; the new radius or color appears on the next draw.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }
}
