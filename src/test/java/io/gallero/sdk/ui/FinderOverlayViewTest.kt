/*
 * Checks how FinderOverlayView places its finder. The view is 400x800 with a 20 px minimum
 * padding, a 100 px toolbar serves as the top safe area, and a 2:1 ratio is required. The finder
 * is centred in the space left over, and the bottom placeholder fills what lies below it.
 */
package io.gallero.sdk.ui

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FinderOverlayViewTest {
    @Test
    fun finderKeepsItsRatioInsideTheSafeAreaAndPlacesPlaceholders() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val toolbar = View(activity)
        val finder = FinderOverlayView(activity)
        val hint = View(activity)
        activity.setContentView(FrameLayout(activity).apply {
            addView(finder, 400, 800)
            addView(toolbar, 400, 100)
        })
        finder.setFinderMinPadding(20)
        finder.setRequiredAspectRatios(listOf(FinderAspectRatio(2.0, 1.0)))
        // With the toolbar as top safe area, usable space starts at its bottom (100) plus the 20
        // padding, giving y 120.
        finder.setViewAsTopSafeArea(toolbar)
        finder.addBottomPlaceholder(hint)
        // Running the main looper lets layout happen before finderRect and the placeholder bounds
        // are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        // available: x 20..380, y 120..780; a 360x180 finder centred in it
        assertEquals(android.graphics.Rect(20, 360, 380, 540), finder.finderRect)
        // Centre of 120..780 is 450, so the 180-high finder spans 360..540, and the placeholder
        // runs from 540 down to the view's bottom at 800.
        assertEquals(540, hint.top)
        assertEquals(800, hint.bottom)
    }
}
