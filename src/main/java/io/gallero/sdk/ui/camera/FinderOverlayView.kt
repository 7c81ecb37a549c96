package io.gallero.sdk.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import io.gallero.sdk.ui.IFinderViewController
import java.io.Serializable

/** An aspect ratio of the finder. */
data class FinderAspectRatio(val width: Double, val height: Double) : Serializable

/**
 * The finder over the camera preview: the overlay colour outside a centred rectangle of the first required aspect
 * ratio, inside the safe area less the padding and finder insets; placeholder views go above, into and below it.
 */
open class FinderOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IFinderViewController {
    private val density = resources.displayMetrics.density
    private var minPadding = (16 * density).toInt()
    private var ratios = listOf(FinderAspectRatio(1.0, 1.0))
    private var finderEnabled = true
    private val finderInset = Rect()
    private val safeArea = Rect()
    private val overlayPaint = Paint().apply { color = 0x99000000.toInt() }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = 2 * density
    }
    private var topPlaceholder: View? = null
    private var finderPlaceholder: View? = null
    private var bottomPlaceholder: View? = null

    /** The finder in this view's pixels (empty while the finder is off). */
    val finderRect = Rect()

    init {
        setWillNotDraw(false)
    }

    override fun setFinderMinPadding(padding: Int) { minPadding = padding; requestLayout() }
    override fun setRequiredAspectRatios(ratios: List<FinderAspectRatio>) {
        if (ratios.isNotEmpty()) this.ratios = ratios
        requestLayout()
    }
    override fun setFinderEnabled(enabled: Boolean) { finderEnabled = enabled; requestLayout(); invalidate() }
    override fun setStrokeColor(strokeColor: Int) { strokePaint.color = strokeColor; invalidate() }
    override fun setStrokeWidth(strokeWidth: Int) { strokePaint.strokeWidth = strokeWidth.toFloat(); invalidate() }
    override fun setOverlayColor(color: Int) { overlayPaint.color = color; invalidate() }

    override fun setFinderInset(left: Int?, top: Int?, right: Int?, bottom: Int?) = finderInset.update(left, top, right, bottom)
    override fun setSafeAreaInset(left: Int?, top: Int?, right: Int?, bottom: Int?) = safeArea.update(left, top, right, bottom)

    private fun Rect.update(l: Int?, t: Int?, r: Int?, b: Int?) {
        val old = Rect(this)
        l?.let { left = it }; t?.let { top = it }; r?.let { right = it }; b?.let { bottom = it }
        if (old == this) return
        requestLayout()
        invalidate()
    }

    override fun addTopPlaceholder(view: View) { topPlaceholder = replace(topPlaceholder, view) }
    override fun addFinderPlaceholder(view: View) { finderPlaceholder = replace(finderPlaceholder, view) }
    override fun addBottomPlaceholder(view: View) { bottomPlaceholder = replace(bottomPlaceholder, view) }
    fun setTopPlaceholder(view: View) = addTopPlaceholder(view)
    fun setFinderPlaceholder(view: View) = addFinderPlaceholder(view)
    fun setBottomPlaceholder(view: View) = addBottomPlaceholder(view)

    private fun replace(old: View?, view: View): View {
        if (old !== view) {
            old?.let { removeView(it) }
            (view.parent as? android.view.ViewGroup)?.removeView(view)
            addView(view)
        }
        return view
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val w = right - left
        val h = bottom - top
        val l = safeArea.left + minPadding + finderInset.left
        val t = safeArea.top + minPadding + finderInset.top
        val availW = (w - safeArea.right - minPadding - finderInset.right - l).coerceAtLeast(0)
        val availH = (h - safeArea.bottom - minPadding - finderInset.bottom - t).coerceAtLeast(0)
        val ratio = ratios.first()
        var fw = availW
        var fh = (fw * ratio.height / ratio.width).toInt()
        if (fh > availH) { fh = availH; fw = (fh * ratio.width / ratio.height).toInt() }
        if (finderEnabled) finderRect.set(l + (availW - fw) / 2, t + (availH - fh) / 2, l + (availW + fw) / 2, t + (availH + fh) / 2)
        else finderRect.setEmpty()
        place(topPlaceholder, 0, safeArea.top, w, if (finderEnabled) finderRect.top else t)
        place(finderPlaceholder, finderRect.left, finderRect.top, finderRect.right, finderRect.bottom)
        place(bottomPlaceholder, 0, if (finderEnabled) finderRect.bottom else h - safeArea.bottom, w, h - safeArea.bottom)
    }

    private fun place(view: View?, l: Int, t: Int, r: Int, b: Int) {
        view ?: return
        val width = (r - l).coerceAtLeast(0)
        val height = (b - t).coerceAtLeast(0)
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        view.layout(l, t, l + width, t + height)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (finderEnabled && !finderRect.isEmpty) {
            canvas.save()
            canvas.clipOutRect(finderRect)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
            canvas.restore()
            canvas.drawRect(finderRect, strokePaint)
        }
        super.dispatchDraw(canvas)
    }
}

/** Keeps the finder's top safe area below [view] (e.g. the top toolbar). */
fun setViewAsTopSafeArea(finderViewController: IFinderViewController, view: View) {
    val update = { finderViewController.setSafeAreaInset(top = view.bottom) }
    view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> update() }
    if (view.isLaidOut) update()
}

@JvmName("setViewAsTopSafeAreaOf")
fun IFinderViewController.setViewAsTopSafeArea(view: View) = setViewAsTopSafeArea(this, view)

/** Keeps the finder's bottom safe area above [targetView] (e.g. a bottom sheet). */
fun setViewAsBottomSafeArea(finderOverlay: FinderOverlayView, targetView: View) {
    val update = {
        val finder = IntArray(2).also { finderOverlay.getLocationInWindow(it) }
        val target = IntArray(2).also { targetView.getLocationInWindow(it) }
        finderOverlay.setSafeAreaInset(bottom = (finder[1] + finderOverlay.height - target[1]).coerceAtLeast(0))
    }
    targetView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> update() }
    if (targetView.isLaidOut) update()
}
