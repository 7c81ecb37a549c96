/*
 * Draws a round shutter control as two concentric circles whose colours depend on the current
 * mode. showAutoButton and showManualButton switch the mode, and each colour setter stores its
 * value and redraws. The view is clickable, so click listeners fire on taps, while the mode
 * changes only through those two calls.
 */
package io.gallero.sdk.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import androidx.core.content.ContextCompat;
import io.gallero.sdk.ui.docdetector.R;

/** The round shutter button: an outer ring and an inner disc, coloured for automatic or manual snapping. */
public class ShutterButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shutterButtonAutoInnerColor;
    private int shutterButtonAutoOuterColor;
    private int shutterButtonManualInnerColor;
    private int shutterButtonManualOuterColor;
    /**
     * False by default, so the button starts in its manual colours.
     */
    private boolean auto;

    public ShutterButton(Context context) {
        this(context, null);
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        shutterButtonAutoInnerColor = ContextCompat.getColor(context, R.color.gallero_sdk_shutter_auto);
        shutterButtonManualInnerColor = ContextCompat.getColor(context, R.color.gallero_sdk_shutter_manual);
        shutterButtonAutoOuterColor = ContextCompat.getColor(context, R.color.gallero_sdk_shutter_outer);
        // Both modes start with the same outer ring colour, so they differ only by the inner disc
        // until a setter changes one.
        shutterButtonManualOuterColor = shutterButtonAutoOuterColor;
        setClickable(true);
    }

    public boolean isAutoMode() { return auto; }

    public void showAutoButton() { auto = true; invalidate(); }

    public void showManualButton() { auto = false; invalidate(); }

    public int getShutterButtonAutoInnerColor() { return shutterButtonAutoInnerColor; }
    public void setShutterButtonAutoInnerColor(int color) { shutterButtonAutoInnerColor = color; invalidate(); }
    public int getShutterButtonAutoOuterColor() { return shutterButtonAutoOuterColor; }
    public void setShutterButtonAutoOuterColor(int color) { shutterButtonAutoOuterColor = color; invalidate(); }
    public int getShutterButtonManualInnerColor() { return shutterButtonManualInnerColor; }
    public void setShutterButtonManualInnerColor(int color) { shutterButtonManualInnerColor = color; invalidate(); }
    public int getShutterButtonManualOuterColor() { return shutterButtonManualOuterColor; }
    public void setShutterButtonManualOuterColor(int color) { shutterButtonManualOuterColor = color; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        // Taking the radius from the shorter side keeps both circles inside the view: an 80×100
        // view gets r = 40 and an inner disc of radius 30.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(auto ? shutterButtonAutoOuterColor : shutterButtonManualOuterColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(auto ? shutterButtonAutoInnerColor : shutterButtonManualInnerColor);
        // setColor also resets the alpha, so the dimming has to come after it. A disabled button
        // draws the disc at an alpha of 96 out of 255, while the ring stays fully opaque.
        if (!isEnabled()) paint.setAlpha(96);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.75f, paint);
    }
}
