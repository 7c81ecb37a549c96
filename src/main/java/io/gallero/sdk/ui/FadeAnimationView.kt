/*
 * Draws a black rectangle over the whole view whose opacity fades in and out. The public start and
 * stop calls post to the view's queue, so startFade and stopFade run on the UI thread in the order
 * they were called. Both share one ValueAnimator that produces 0 to 100; onAnimationUpdate stores
 * the value in currentAlpha, and onDraw scales it to a paint alpha of up to 150. Fade-in uses a
 * bounce or linear interpolator chosen by the XML attribute, while fade-out is always linear and
 * short.
 */
package io.gallero.sdk.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator

import io.gallero.sdk.base.R

/**
 * If you want to disable the "bounce" animation, set app:use_bounce_interpolator="false" in your XML layout.
 */
class FadeAnimationView constructor(
        context: Context,
        attrs: AttributeSet?
) : View(context, attrs) {
    var useBounceInterpolator: Boolean = true
    private var currentAlpha: Int = 0
    private var animator: ValueAnimator
    /**
     * Zero-sized at construction; onMeasure and onLayout reset it to the current width and height.
     */
    private var bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
    private val bounceInterpolator = BounceInterpolator()
    private val linearInterpolator = LinearInterpolator()
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF000000.toInt()
    }

    constructor(context: Context) : this(context, null)

    init {
        // Given one value, the animation ends at 100; startFade and stopFade set the real range
        // before every start.
        animator = ValueAnimator.ofInt(ANIMATION_MAX_VALUE).apply {
            addUpdateListener {
                onAnimationUpdate(this)
            }
        }

        context.theme.obtainStyledAttributes(
                attrs, R.styleable.FadeAnimationView, 0, 0).apply {

            try {
                // Defaults to true when the attribute is absent; recycle in finally frees the
                // typed array even if the read throws.
                useBounceInterpolator = getBoolean(R.styleable.FadeAnimationView_use_bounce_interpolator, true)
            } finally {
                recycle()
            }
        }
    }

    private fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // Updates that arrive while the view is hidden are dropped, so currentAlpha keeps its last
        // value.
        if (visibility == VISIBLE) {
            currentAlpha = valueAnimator.animatedValue as Int
            invalidate()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (currentAlpha > 0) {
            // Maps 0..100 onto 0..150 alpha, so 50 gives 50*150/100 = 75, with integer division
            // truncating.
            paint.alpha = currentAlpha * MAX_ALPHA / ANIMATION_MAX_VALUE
            canvas.drawRect(bounds, paint)
        }
    }

    private fun startFade() {
        // A call during a running fade-in is ignored, so repeated starts do not restart the
        // fade.
        if (!animator.isRunning || animator.duration == ANIMATION_UNFADE_DURATION) {
            // The duration doubles as a phase marker: a 100 ms duration means a fade-out, which is
            // cancelled, and the fade restarts from 0.
            animator.cancel()
            animator.duration = if (useBounceInterpolator) ANIMATION_DURATION else ANIMATION_LINEAR_DURATION
            animator.setIntValues(0, ANIMATION_MAX_VALUE)
            animator.interpolator = if (useBounceInterpolator) bounceInterpolator else linearInterpolator
            animator.start()
        }
    }

    private fun stopFade() {
        animator.cancel()
        // With nothing drawn there is nothing to fade out; otherwise alpha falls linearly from its
        // current value to 0 in 100 ms.
        if (currentAlpha > 0) {
            animator.duration = ANIMATION_UNFADE_DURATION
            animator.interpolator = linearInterpolator
            animator.setIntValues(currentAlpha, 0)
            animator.start()
        }
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops updates after detaching; currentAlpha keeps its last value.
        animator.apply { cancel() }
    }

    fun startProgressAnimation() {
        // post defers the work to the UI thread's queue, so callers on any thread are handled in
        // call order.
        post { startFade() }
    }

    fun stopProgressAnimation() {
        post { stopFade() }
    }

    companion object {
        const val ANIMATION_DURATION: Long = 3000
        const val ANIMATION_LINEAR_DURATION: Long = 500
        const val ANIMATION_UNFADE_DURATION: Long = 100
        const val ANIMATION_MAX_VALUE = 100
        const val MAX_ALPHA = 150
    }
}
