@file:JvmName("FinderOverlayTopSafeArea")

package io.gallero.sdk.ui.camera

import android.view.View

/** Keeps this finder below [view] (e.g. a top bar): the view's bottom edge becomes the top safe-area inset. */
fun FinderOverlayView.setViewAsTopSafeArea(view: View) {
    view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> setSafeAreaInset(top = v.bottom) }
}
