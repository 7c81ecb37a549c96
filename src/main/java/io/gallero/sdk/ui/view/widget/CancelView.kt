/*
 * Wraps an inflated layout that holds a text button and an icon button, and shows only one of them
 * at a time. setText shows the text button and hides the icon, while setImageDrawableResource does
 * the reverse. Click listeners and colors go to both children, so whichever one is visible behaves
 * the same way.
 */
package io.gallero.sdk.ui.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import io.gallero.sdk.ui.base.databinding.GalleroCancelButtonBinding

class CancelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {


    val binding = GalleroCancelButtonBinding.inflate(LayoutInflater.from(context), this, true)

    var isAllCaps: Boolean
        get() = binding.cancelBtn.isAllCaps
        set(value) {
            binding.cancelBtn.isAllCaps = value
        }

    override fun setOnClickListener(listener: OnClickListener?) {
        binding.cancelBtn.setOnClickListener { listener?.onClick(it) }
        binding.cancelIconBtn.setOnClickListener { listener?.onClick(it) }
    }

    /**
     * Returns true only when both children have listeners. After any setOnClickListener call this
     * holds, even for a null listener, because a non-null wrapper lambda is always installed.
     */
    override fun hasOnClickListeners(): Boolean = binding.cancelBtn.hasOnClickListeners() && binding.cancelIconBtn.hasOnClickListeners()


    fun setText(text: String) {
        binding.apply {
            cancelBtn.text = text
            // An empty string hides the text button too, so neither child is visible afterwards.
            cancelBtn.isVisible = text.isNotEmpty()
            cancelIconBtn.isGone = true
        }
    }

    fun setImageDrawableResource(@DrawableRes drawableRes: Int) {
        binding.apply {
            cancelIconBtn.setImageDrawable(ContextCompat.getDrawable(cancelBtn.context, drawableRes))
            cancelIconBtn.isVisible = true
            cancelBtn.isGone = true
        }
    }

    fun setColorFilter(iconButtonState: ColorStateList, @ColorInt textColor: Int) {
        binding.cancelBtn.setTextColor(textColor)
        binding.cancelIconBtn.setColorFilter(iconButtonState)
    }

    fun setColorFilter(@ColorInt iconColor: Int, @ColorInt textColor: Int) {
        binding.cancelBtn.setTextColor(textColor)
        binding.cancelIconBtn.setColorFilter(iconColor)
    }

}
