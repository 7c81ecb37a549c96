package io.gallero.sdk.ui

import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.Px

import io.gallero.sdk.ui.camera.FinderAspectRatio

interface IFinderViewController {

    fun setFinderMinPadding(@Px padding: Int)
    fun setRequiredAspectRatios(ratios: List<FinderAspectRatio>)

    fun setFinderEnabled(enabled: Boolean)

    fun setStrokeColor(@ColorInt strokeColor: Int)
    fun setStrokeWidth(@Px strokeWidth: Int)
    fun setOverlayColor(@ColorInt color: Int)

    /**
     * Sets the left, top, right and bottom inset of the finder.
     */
    fun setFinderInset(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null)

    /**
     * Sets the left, top, right and bottom safe area inset.
     */
    fun setSafeAreaInset(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null)

    fun addTopPlaceholder(view: View)
    fun addBottomPlaceholder(view: View)

    fun addFinderPlaceholder(view: View)
}
