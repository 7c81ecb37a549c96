package io.gallero.sdk.ui.camera

import android.view.View
import io.gallero.sdk.ui.IFinderViewController
import java.io.Serializable

/** An aspect ratio of the finder. */
data class FinderAspectRatio(val width: Double, val height: Double) : Serializable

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
