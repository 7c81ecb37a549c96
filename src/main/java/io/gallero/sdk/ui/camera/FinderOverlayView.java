/*
 * Lays out and draws a camera finder over the preview. onLayout fits a centred rectangle into the
 * view, less the safe area, padding and finder insets. The rectangle takes the first required
 * aspect ratio, or fixed pixel sizes where set. onLayout stores it in finderRect and sizes the
 * three placeholder views above, inside and below it. dispatchDraw then dims everything outside
 * that rectangle and strokes its edge before the children draw. Each setter only stores its value
 * and asks for a new layout or redraw, so a change takes effect on the next pass.
 */
package io.gallero.sdk.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

import io.gallero.sdk.ui.IFinderViewController;

/**
 * The finder over the camera preview: the overlay colour outside a centred rectangle of the first required aspect
 * ratio (or of the fixed finder width/height, in pixels, where set above 0), inside the safe area less the padding and
 * finder insets; placeholder views go above, into and below it.
 */
public class FinderOverlayView extends FrameLayout implements IFinderViewController {
    /**
     * Converts dp to pixels: with density 2.0 the default padding below is 32 px and the default
     * stroke width 4 px. The field initializer runs after the FrameLayout constructor, so
     * resources are already available.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private int minPadding = (int) (16 * density);
    /**
     * Never empty, because the setter keeps the old list when handed an empty one. onLayout reads
     * only element 0, so this 1:1 default gives a square finder until another ratio arrives.
     */
    private List<FinderAspectRatio> ratios = Collections.singletonList(new FinderAspectRatio(1.0, 1.0));
    private boolean finderEnabled = true;
    /**
     * A value of 0 or less means the side is not fixed, and onLayout then derives it from the
     * ratio.
     */
    private int fixedFinderWidth;
    private int fixedFinderHeight;
    /**
     * Both insets hold a distance in pixels for each side, not positions: right and bottom are
     * measured from the view's right and bottom edges.
     */
    private final Rect finderInset = new Rect();
    private final Rect safeArea = new Rect();
    private final Paint overlayPaint = new Paint();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View topPlaceholder;
    private View finderPlaceholder;
    private View bottomPlaceholder;
    /** The finder in this view's pixels (empty while the finder is off). */
    private final Rect finderRect = new Rect();

    public FinderOverlayView(Context context) {
        this(context, null);
    }

    public FinderOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Partly transparent black, so the preview still shows dimmed around the finder.
        overlayPaint.setColor(0x99000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(2 * density);
        setWillNotDraw(false);
    }

    public Rect getFinderRect() { return finderRect; }

    @Override public void setFinderMinPadding(int padding) { minPadding = padding; requestLayout(); }

    public List<FinderAspectRatio> getRequiredAspectRatios() { return ratios; }
    /**
     * An empty list leaves the ratios unchanged but still requests a layout.
     */
    @Override public void setRequiredAspectRatios(List<FinderAspectRatio> ratios) {
        if (!ratios.isEmpty()) this.ratios = ratios;
        requestLayout();
    }

    public int getFixedFinderWidth() { return fixedFinderWidth; }
    public void setFixedFinderWidth(int width) { fixedFinderWidth = width; requestLayout(); }
    public int getFixedFinderHeight() { return fixedFinderHeight; }
    public void setFixedFinderHeight(int height) { fixedFinderHeight = height; requestLayout(); }

    /** The fixed finder height that the layout uses (subclasses may scale it). */
    protected int fixedFinderHeightInLayout() { return fixedFinderHeight; }

    @Override public void setFinderEnabled(boolean enabled) { finderEnabled = enabled; requestLayout(); invalidate(); }
    public int getStrokeColor() { return strokePaint.getColor(); }
    @Override public void setStrokeColor(int strokeColor) { strokePaint.setColor(strokeColor); invalidate(); }
    public int getStrokeWidth() { return (int) strokePaint.getStrokeWidth(); }
    @Override public void setStrokeWidth(int strokeWidth) { strokePaint.setStrokeWidth(strokeWidth); invalidate(); }
    public int getOverlayColor() { return overlayPaint.getColor(); }
    @Override public void setOverlayColor(int color) { overlayPaint.setColor(color); invalidate(); }

    @Override public void setFinderInset(Integer left, Integer top, Integer right, Integer bottom) {
        update(finderInset, left, top, right, bottom);
    }

    @Override public void setSafeAreaInset(Integer left, Integer top, Integer right, Integer bottom) {
        update(safeArea, left, top, right, bottom);
    }

    /**
     * A null argument keeps that side as it was. Only a real change triggers layout and redraw, so
     * repeated calls with the same values from layout listeners cost no extra pass.
     */
    private void update(Rect rect, Integer l, Integer t, Integer r, Integer b) {
        Rect old = new Rect(rect);
        if (l != null) rect.left = l;
        if (t != null) rect.top = t;
        if (r != null) rect.right = r;
        if (b != null) rect.bottom = b;
        if (old.equals(rect)) return;
        requestLayout();
        invalidate();
    }

    @Override public void addTopPlaceholder(View view) { topPlaceholder = replace(topPlaceholder, view); }
    @Override public void addFinderPlaceholder(View view) { finderPlaceholder = replace(finderPlaceholder, view); }
    @Override public void addBottomPlaceholder(View view) { bottomPlaceholder = replace(bottomPlaceholder, view); }
    public void setTopPlaceholder(View view) { addTopPlaceholder(view); }
    public void setFinderPlaceholder(View view) { addFinderPlaceholder(view); }
    public void setBottomPlaceholder(View view) { addBottomPlaceholder(view); }

    /**
     * Keeps one view per slot. The previous view is removed, and the new one is first detached
     * from any other parent, because addView fails for a view that already has one. Passing the
     * view already in the slot does nothing.
     */
    private View replace(View old, View view) {
        if (old != view) {
            if (old != null) removeView(old);
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view);
        }
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout lays out all children first, and place() below then overrides the bounds of
        // the placeholders.
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        int l = safeArea.left + minPadding + finderInset.left;
        int t = safeArea.top + minPadding + finderInset.top;
        // The space left after both sides' safe area, padding and inset is clamped at 0, so
        // oversized insets give an empty finder rather than a negative size.
        int availW = Math.max(w - safeArea.right - minPadding - finderInset.right - l, 0);
        int availH = Math.max(h - safeArea.bottom - minPadding - finderInset.bottom - t, 0);
        FinderAspectRatio ratio = ratios.get(0);
        int fixedH = fixedFinderHeightInLayout();
        int fw = availW;
        // Fits the ratio to the available width, then shrinks to the available height if it is too
        // tall. Example: a 1080×1920 view with density 2 and no insets gives l = t = 32, availW =
        // 1016 and availH = 1856. A 1:1 ratio then gives 1016×1016, which fits.
        int fh = (int) (fw * ratio.getHeight() / ratio.getWidth());
        if (fh > availH) { fh = availH; fw = (int) (fh * ratio.getWidth() / ratio.getHeight()); }
        // A fixed height overrides the fitted size, and the width then follows the ratio unless it
        // is fixed too, clamped to availW. For example, a fixed height of 600 with ratio 4:3 gives
        // a finder 600 high and 800 wide. When both sides are fixed, the ratio is ignored.
        if (fixedH > 0) {
            fh = Math.min(fixedH, availH);
            if (fixedFinderWidth <= 0) fw = Math.min((int) (fh * ratio.getWidth() / ratio.getHeight()), availW);
        }
        if (fixedFinderWidth > 0) {
            fw = Math.min(fixedFinderWidth, availW);
            if (fixedH <= 0) fh = Math.min((int) (fw * ratio.getHeight() / ratio.getWidth()), availH);
        }
        // The finder is centred in the available box: the 1016×1016 finder above gets top 32 +
        // (1856 − 1016)/2 = 452 and bottom 1468.
        if (finderEnabled) finderRect.set(l + (availW - fw) / 2, t + (availH - fh) / 2, l + (availW + fw) / 2, t + (availH + fh) / 2);
        else finderRect.setEmpty();
        // The top and bottom placeholders span the full width. With the finder off they stop at
        // the padding line and the bottom safe area. The finder placeholder then gets 0×0, since
        // finderRect is empty.
        place(topPlaceholder, 0, safeArea.top, w, finderEnabled ? finderRect.top : t);
        place(finderPlaceholder, finderRect.left, finderRect.top, finderRect.right, finderRect.bottom);
        place(bottomPlaceholder, 0, finderEnabled ? finderRect.bottom : h - safeArea.bottom, w, h - safeArea.bottom);
    }

    /**
     * Measuring with EXACTLY specs before layout makes the child's measured size match its slot; a
     * negative span is clamped to 0.
     */
    private void place(View view, int l, int t, int r, int b) {
        if (view == null) return;
        int width = Math.max(r - l, 0);
        int height = Math.max(b - t, 0);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(l, t, l + width, t + height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // This runs before super.dispatchDraw, so the placeholders paint over the dimmed area and
        // the stroke. clipOutRect keeps the finder clear, and save/restore limits that clip to the
        // overlay fill.
        if (finderEnabled && !finderRect.isEmpty()) {
            canvas.save();
            canvas.clipOutRect(finderRect);
            canvas.drawRect(0f, 0f, getWidth(), getHeight(), overlayPaint);
            canvas.restore();
            canvas.drawRect(finderRect, strokePaint);
        }
        super.dispatchDraw(canvas);
    }
}
