/*
 * Robolectric tests that drive MultipleObjectsDetectorActivity end to end. Each test launches the
 * activity with a configuration through its intent and finds its single
 * MultipleObjectsDetectorFragment. It reads the outcome back with extractResult from the shadow
 * activity's result code and intent. Only the first test grants the camera permission, so that a
 * delivered preview frame reaches the licence gate and ends the screen with 501. The others pass a
 * synthetic JPEG straight to the view model's imageSnapped. They then check the page count, the
 * aspect-ratio filter, batch saving and cancel.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.waitFor
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MultipleObjectsScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startSdk() {
        // Runs before every test, so each launch finds the SDK set up against the test
        // application.
        GalleroSDKInitializer().initialize(app)
    }

    /**
     * Drains the main looper, so posted UI work and lifecycle callbacks have run before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume; idling afterwards lets the
     * fragment and its views finish their posted work.
     */
    private fun launch(configuration: MultipleObjectsDetectorConfiguration) =
        Robolectric.buildActivity(MultipleObjectsDetectorActivity::class.java, MultipleObjectsDetectorActivity.newIntent(app, configuration))
            .setup().get().also { idle() }

    /**
     * single() throws on zero or several matches, so a wrong fragment layout fails the test
     * instead of picking one.
     */
    private fun MultipleObjectsDetectorActivity.fragment() =
        supportFragmentManager.fragments.filterIsInstance<MultipleObjectsDetectorFragment>().single()

    /** Two dark cards on a light desk, as JPEG. */
    private fun twoCards(): ByteArray {
        // 400×300 white canvas; the JPEG at quality 95 keeps the black rectangles' edges sharp
        // enough to detect.
        val desk = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val paint = Paint().apply { color = Color.BLACK }
        // The first card is 140×80, ratio 1.75; the second is 140×110, ratio about 1.27.
        Canvas(desk).apply { drawRect(40f, 40f, 180f, 120f, paint); drawRect(220f, 150f, 360f, 260f, paint) }
        return ByteArrayOutputStream().also { desk.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
    }

    @Test
    fun configuredScreenOpensTheCameraAndTheLicenceGateEndsItWith501() {
        // The permission lets the camera view open, which the assertion on isOpened then relies
        // on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = launch(MultipleObjectsDetectorConfiguration().apply {
            setBatchModeEnabled(true)
            setCancelButtonTitle("Back")
            setBatchButtonTitle("Many")
        })
        val fragment = screen.fragment()
        assertTrue(fragment.viewModel.batch.value)
        assertEquals("Back", fragment.cameraView.binding.cancelButton.text.toString())
        assertEquals("Many", fragment.cameraView.binding.batchButtonText.text.toString())
        val camera = fragment.cameraView.binding.cameraView
        assertTrue(camera.isOpened)
        // One preview frame is enough for the gate to set the 501 result, once the looper is
        // drained.
        camera.deliverPreviewFrame()
        idle()
        assertEquals(501, shadowOf(screen).resultCode)
    }

    @Test
    fun behindTheGateASnappedPictureBecomesOnePagePerObject() {
        val screen = launch(MultipleObjectsDetectorConfiguration())
        // The picture goes straight to the view model and no preview frame is delivered; detection
        // ends asynchronously, so the test polls until the activity finishes.
        screen.fragment().viewModel.imageSnapped(twoCards(), CaptureInfo())
        waitFor { screen.isFinishing }
        val result = MultipleObjectsDetectorActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue(result.resultOk)
        // Two separate dark rectangles give two pages.
        assertEquals(2, result.result!!.size)
    }

    @Test
    fun behindTheGateTheSnappedPictureHonoursTheConfiguredAspectRatioRange() {
        // The cards' proportions are about 1.7 and 1.25: only the first is in the range.
        val screen = launch(MultipleObjectsDetectorConfiguration().apply {
            // The range 1.5 to 2 keeps the 1.75 card and drops the 1.27 one, so one page is
            // expected.
            setAspectRatioRange(MultipleObjectsDetectorConfiguration.AspectRatioRange(1.5f, 2f))
        })
        screen.fragment().viewModel.imageSnapped(twoCards(), CaptureInfo())
        waitFor { screen.isFinishing }
        assertEquals(1, MultipleObjectsDetectorActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent).result!!.size)
    }

    @Test
    fun batchModeCollectsUntilSavedAndCancelReturnsNothing() {
        val screen = launch(MultipleObjectsDetectorConfiguration().apply { setBatchModeEnabled(true) })
        val fragment = screen.fragment()
        fragment.viewModel.imageSnapped(twoCards(), CaptureInfo())
        // In batch mode the pages are collected and the save button appears, while the screen
        // stays open until save is clicked.
        waitFor { fragment.cameraView.binding.saveButton.visibility == View.VISIBLE }
        assertFalse(screen.isFinishing)
        fragment.cameraView.binding.saveButton.performClick()
        waitFor { screen.isFinishing }
        assertEquals(2, MultipleObjectsDetectorActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent).result!!.size)

        // A second screen with the default configuration: cancel gives RESULT_CANCELED, and
        // extractResult reports no result list.
        val other = launch(MultipleObjectsDetectorConfiguration())
        other.fragment().cameraView.binding.cancelButton.performClick()
        waitFor { other.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
        assertNull(MultipleObjectsDetectorActivity.extractResult(shadowOf(other).resultCode, shadowOf(other).resultIntent).result)
    }
}
