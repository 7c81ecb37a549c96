package io.gallero.sdk.utils

import android.animation.Animator
import android.graphics.RectF
import android.view.View

object ViewUtils {
    /** The scale at which [rect], turned by [degrees] (a multiple of 90), fits inside [view]; 1 while either has no size. */
    @JvmStatic
    fun fitRectToView(view: View, degrees: Float, rect: RectF): Float {
        val quarter = Math.round(degrees / 90f) % 2 != 0
        val w = if (quarter) rect.height() else rect.width()
        val h = if (quarter) rect.width() else rect.height()
        if (w <= 0f || h <= 0f || view.width <= 0 || view.height <= 0) return 1f
        return minOf(view.width / w, view.height / h)
    }

    /** An animator listener that does nothing; override what is needed. */
    open class DefaultAnimationListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
