package io.gallero.sdk.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import io.gallero.sdk.ui.IFinderViewController

/**
 * The finder over a camera preview: a frame of the first required aspect ratio, centred in the area left by the
 * safe-area and finder insets and the minimum padding, drawn with a stroke, with the overlay colour around it.
 * The top, finder and bottom placeholders are laid out above, inside and below the frame.
 */
class FinderOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var ratios: List<FinderAspectRatio> = listOf(FinderAspectRatio(1.0, 1.0))
    private var minPadding = dp(16)
    private val finderInset = Rect()
    private val safeArea = Rect()
    private val overlayPaint = Paint().apply { color = Color.argb(0x80, 0, 0, 0) }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = dp(2).toFloat() }
    private var topPlaceholder: View? = null
    private var finderPlaceholder: View? = null
    private var bottomPlaceholder: View? = null

    /** The finder frame in this view's pixels (empty before layout). */
    val finderRect = RectF()

    init {
        setWillNotDraw(false)
    }

    fun setRequiredAspectRatios(ratios: List<FinderAspectRatio>) {
        if (ratios.isNotEmpty()) this.ratios = ratios.toList()
        requestLayout()
    }

    fun setFinderMinPadding(padding: Int) { minPadding = padding; requestLayout() }
    fun setOverlayColor(color: Int) { overlayPaint.color = color; invalidate() }
    fun setStrokeColor(color: Int) { strokePaint.color = color; invalidate() }
    fun setStrokeWidth(width: Int) { strokePaint.strokeWidth = width.toFloat(); invalidate() }

    /** Insets of the finder (pixels); null keeps a side. */
    fun setFinderInset(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        set(finderInset, left, top, right, bottom)
    }

    /** Insets of the area that bars cover (pixels); null keeps a side. */
    fun setSafeAreaInset(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        set(safeArea, left, top, right, bottom)
    }

    fun setTopPlaceholder(view: View) { topPlaceholder = replace(topPlaceholder, view) }
    fun setFinderPlaceholder(view: View) { finderPlaceholder = replace(finderPlaceholder, view) }
    fun setBottomPlaceholder(view: View) { bottomPlaceholder = replace(bottomPlaceholder, view) }

    private fun set(r: Rect, left: Int?, top: Int?, right: Int?, bottom: Int?) {
        val updated = Rect(left ?: r.left, top ?: r.top, right ?: r.right, bottom ?: r.bottom)
        if (updated != r) { r.set(updated); requestLayout() }
    }

    private fun replace(old: View?, view: View): View {
        old?.let { removeView(it) }
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        addView(view)
        return view
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = safeArea.left + finderInset.left + minPadding
        val top = safeArea.top + finderInset.top + minPadding
        val availW = (r - l) - left - safeArea.right - finderInset.right - minPadding
        val availH = (b - t) - top - safeArea.bottom - finderInset.bottom - minPadding
        val ratio = ratios.first().let { it.width / it.height }
        var w = availW.toDouble()
        var h = w / ratio
        if (h > availH) { h = availH.toDouble(); w = h * ratio }
        val fl = left + (availW - w).toFloat() / 2
        val ft = top + (availH - h).toFloat() / 2
        finderRect.set(fl, ft, fl + w.toFloat(), ft + h.toFloat())
        place(topPlaceholder, safeArea.top, finderRect.top.toInt())
        place(finderPlaceholder, finderRect.top.toInt(), finderRect.bottom.toInt())
        place(bottomPlaceholder, finderRect.bottom.toInt(), (b - t) - safeArea.bottom)
    }

    private fun place(view: View?, top: Int, bottom: Int) {
        view ?: return
        val height = (bottom - top).coerceAtLeast(0)
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
        view.layout(0, top, width, top + view.measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val f = finderRect
        canvas.drawRect(0f, 0f, width.toFloat(), f.top, overlayPaint)
        canvas.drawRect(0f, f.bottom, width.toFloat(), height.toFloat(), overlayPaint)
        canvas.drawRect(0f, f.top, f.left, f.bottom, overlayPaint)
        canvas.drawRect(f.right, f.top, width.toFloat(), f.bottom, overlayPaint)
        canvas.drawRect(f, strokePaint)
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
}

/** Keeps the finder below [view] (e.g. a top bar): the view's bottom edge becomes the top safe-area inset. */
fun setViewAsTopSafeArea(finder: IFinderViewController, view: View) {
    view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> finder.setSafeAreaInset(top = v.bottom) }
}

/** Keeps the finder above [targetView] (e.g. a bottom sheet): the space from its top to the overlay's bottom. */
fun setViewAsBottomSafeArea(finder: FinderOverlayView, targetView: View) {
    targetView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
        val loc = IntArray(2).also { v.getLocationInWindow(it) }
        val own = IntArray(2).also { finder.getLocationInWindow(it) }
        finder.setSafeAreaInset(bottom = (own[1] + finder.height - loc[1]).coerceAtLeast(0))
    }
}
