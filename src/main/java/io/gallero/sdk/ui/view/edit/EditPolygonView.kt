package io.gallero.sdk.ui.view.edit

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkEditPolygonViewBinding

/** The crop editor's composite view: the [io.gallero.sdk.ui.EditPolygonImageView] between a top and a bottom bar. */
class EditPolygonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val binding: GalleroSdkEditPolygonViewBinding = GalleroSdkEditPolygonViewBinding.inflate(LayoutInflater.from(context), this, true)

    /** Puts the top bar at the bottom and the bottom bar at the top. */
    fun swapButtons() {
        (binding.topBar.layoutParams as LayoutParams).gravity = Gravity.BOTTOM
        (binding.bottomBar.layoutParams as LayoutParams).gravity = Gravity.TOP
        binding.topBar.requestLayout()
        binding.bottomBar.requestLayout()
    }
}
