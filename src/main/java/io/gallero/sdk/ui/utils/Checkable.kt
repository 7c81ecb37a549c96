/*
 * Adds a checked state to an image button and to a frame layout, so drawables and colour state
 * lists can react to state_checked. Both classes share the CHECKED array and follow the same
 * pattern. setChecked stores the flag and refreshes the drawable state, and onCreateDrawableState
 * appends state_checked while the flag is set. The image button also keeps a colour state list and
 * reapplies its colour filter whenever the drawable state changes.
 */
package io.gallero.sdk.ui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton

private val CHECKED = intArrayOf(android.R.attr.state_checked)

/** An image button with a checked state; its colour filter may follow its state. */
class CheckableImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs), Checkable {
    private var checked = false
    private var tint: ColorStateList? = null

    override fun isChecked() = checked
    override fun setChecked(checked: Boolean) {
        // The drawable state is refreshed only on an actual change, so setting the same value
        // twice rebuilds nothing.
        if (this.checked != checked) { this.checked = checked; refreshDrawableState() }
    }
    override fun toggle() = setChecked(!checked)

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so that mergeDrawableStates has room to append
        // state_checked.
        val state = super.onCreateDrawableState(extraSpace + 1)
        return if (checked) mergeDrawableStates(state, CHECKED) else state
    }

    /** Tints the icon with the colour of the current state. */
    fun setColorFilter(colors: ColorStateList) {
        tint = colors
        // The colour is picked for the current drawable state; if the list has no entry for that
        // state, its default colour is used.
        setColorFilter(colors.getColorForState(drawableState, colors.defaultColor))
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        tint?.let { setColorFilter(it.getColorForState(drawableState, it.defaultColor)) }
    }
}

/** A frame with a checked state that its children can show. */
class CheckableFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), Checkable {
    private var checked = false

    override fun isChecked() = checked
    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) { this.checked = checked; refreshDrawableState() }
    }
    override fun toggle() = setChecked(!checked)

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        return if (checked) mergeDrawableStates(state, CHECKED) else state
    }
}
