/*
 * Custom View that draws a horizontal status bar with a background, a filled portion and divider
 * lines at 15%, 50% and 85% of its width. Call init to set the colors, the shared opacity, the
 * corner radius and the state flags; it then requests a redraw. onDraw paints in a fixed order:
 * background, completed fill, border, dividers. Until init is called, the field defaults apply.
 */
package com.obberex.mhcsdk.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obberex.mhcsdk.utils.UIHelper;

public class FulfillmentStatusBarView extends View {
	private static final String TAG = "FulfillmentStatusBarView";

    private Paint slicePaint = new Paint();
    Context context;

    /**
     * Defaults used until init replaces them with copies that carry the requested opacity.
     */
    int completeColor = Color.GREEN;
    int incompleteColor = Color.WHITE;
    int borderColor = Color.BLACK;

    boolean isEarned = false;
    boolean isPending = true;
    boolean isProcessed = false;
    int cornerRadius = 0;

    public FulfillmentStatusBarView(Context context) {
        super(context);
        this.context = context;
        setWillNotDraw(false);
    }

    public FulfillmentStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);
    }

    public void init(int completeColor, int incompleteColor, int borderColor, int opacityPercentage, int cornerRadius,
                     boolean isEarned, boolean isPending, boolean isProcessed) {
        this.isEarned = isEarned;
        this.isPending = isPending;
        this.isProcessed = isProcessed;
        this.cornerRadius = cornerRadius;

        // Integer math: an opacity of 50 gives 50 * 255 / 100 = 127. The same alpha is applied to
        // all three colors, keeping each color's RGB values.
        int alpha = opacityPercentage * 255 / 100;
        this.completeColor = Color.argb(alpha, Color.red(completeColor), Color.green(completeColor), Color.blue(completeColor));
        this.incompleteColor = Color.argb(alpha, Color.red(incompleteColor), Color.green(incompleteColor), Color.blue(incompleteColor));
        this.borderColor = Color.argb(alpha, Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor));

        slicePaint.setAntiAlias(true);
        slicePaint.setDither(true);

        slicePaint.setStyle(Paint.Style.FILL);

        // Draw on a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        invalidate();
    }

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();

        // Divider positions are truncated to whole pixels; for a 200-pixel bar they fall at 30,
        // 100 and 170.
        int sliceWidth = (int)(0.15 * width);
        int segmentWidth1 = (int)(0.5 * width);
        int segmentWidth2 = (int)(0.85 * width);

        RectF rect = new RectF();

        slicePaint.setColor(incompleteColor);
        slicePaint.setStyle(Paint.Style.FILL);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, slicePaint);

        // Fill the completed part of the bar
        slicePaint.setColor(completeColor);
        // A processed state fills the whole bar; otherwise a pending state fills up to the 50%
        // line, and any other state fills only the first 15% slice.
        if (isProcessed) {
            rect.set(0, 0, width, height);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, slicePaint);
        } else {
            if (isPending) {
                rect.set(0, 0, segmentWidth1, height);
            } else {
                rect.set(0, 0, sliceWidth, height);
            }
            // The fill is drawn as a path so that its corner radii can differ per corner, unlike
            // the full-width round rect.
            Path p = UIHelper.composeRoundedRectPath(rect, cornerRadius, 0, 0, cornerRadius);
            canvas.drawPath(p, slicePaint);
        }

        // The border is drawn after the fills so it stays visible on top. The dividers reuse the
        // stroke style and border color set here.
        slicePaint.setColor(borderColor);
        slicePaint.setStyle(Paint.Style.STROKE);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, slicePaint);

        canvas.drawLine(sliceWidth, 0, sliceWidth, height, slicePaint);
        canvas.drawLine(segmentWidth1, 0, segmentWidth1, height, slicePaint);
        canvas.drawLine(segmentWidth2, 0, segmentWidth2, height, slicePaint);
	}

}
