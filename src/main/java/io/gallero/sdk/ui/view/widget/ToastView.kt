/*
 * A self-hiding message banner. It starts as GONE. showToast sets the text, makes the view visible
 * and posts a runnable on the view's queue that sets it back to GONE after 4000 ms (SHORT) or 7000
 * ms (LONG). Text and background colors come from styled attributes, fall back to color resources,
 * and can be changed later through the setters.
 */
package io.gallero.sdk.ui.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import io.gallero.sdk.ui.base.R

class ToastView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val textView: TextView

    private val hideViewRunnable = Runnable { this.visibility = View.GONE }

    enum class Duration {
        SHORT, LONG
    }

    init {
        inflate(context, R.layout.gallero_sdk_view_toast, this)
        textView = findViewById(R.id.gallero_sdk_view_toast_text)
        textView.setBackgroundResource(R.drawable.camera_hint_bg)

        // Load the styled attributes and set their properties
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ToastView)
        try {
            val toastBackgroundColor =
                attributes.getColor(R.styleable.ToastView_toast_text_background, ContextCompat.getColor(context, R.color.gallero_sdk_toast_view_color))
            val toastTextColor =
                attributes.getColor(R.styleable.ToastView_toast_text_color, ContextCompat.getColor(context, R.color.gallero_sdk_textColorPrimary))

            // The tint replaces the color of the camera_hint_bg drawable set above and keeps its
            // shape.
            textView.backgroundTintList = ColorStateList.valueOf(toastBackgroundColor)
            textView.setTextColor(toastTextColor)
        } finally {
            attributes.recycle()
        }
        visibility = GONE
    }

    fun showToast(text: String, duration: Duration) {
        textView.text = text
        isVisible = true
        // Cancels any pending hide first. A toast shown while another is still up then gets its
        // full duration instead of being hidden by the earlier timer.
        removeCallbacks(hideViewRunnable)
        val delayMs = when (duration) {
            Duration.SHORT -> DURATION_SHORT
            Duration.LONG -> DURATION_LONG
        }
        postDelayed(
            hideViewRunnable,
            delayMs
        )
    }

    fun setTextColor(@ColorInt color: Int) {
        textView.setTextColor(color)
    }

    fun setToastBackgroundColor(@ColorInt color: Int) {
        textView.backgroundTintList = ColorStateList.valueOf(color)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the pending hide so the posted runnable does not stay queued after the view
        // leaves the window.
        removeCallbacks(hideViewRunnable)
    }

    companion object {
        const val DURATION_SHORT = 4000L
        const val DURATION_LONG = 7000L
    }
}
