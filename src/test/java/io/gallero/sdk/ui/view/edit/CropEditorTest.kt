/*
 * Tests the polygon cropping editor both on its own and inside the cropping screen. The first test
 * lays out an EditPolygonImageView at 400 x 300 and sends it raw touch events, so a normalized
 * point maps to pixels as x * 400 and y * 300. The other tests create a stored page through the
 * Dagger UI component and launch CroppingActivity with a CroppingConfiguration. They then check
 * either result code 501 from the done button, or, by calling finishWithPage directly, the
 * returned page and the document image written to page storage. The SDK is initialized before each
 * test because configuration() reads its sdkComponent.
 */
package io.gallero.sdk.ui.view.edit

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.waitFor
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.ui.EditPolygonImageView
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.view.base.configuration.OrientationMode
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
class CropEditorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A quad inset by 10% on every side, in normalized image coordinates, running clockwise from
     * the top left.
     */
    private val quad = listOf(PointF(0.1f, 0.1f), PointF(0.9f, 0.1f), PointF(0.9f, 0.9f), PointF(0.1f, 0.9f))

    @Before
    fun startSdk() {
        GalleroSDKInitializer().initialize(app)
    }

    /**
     * Runs every task queued on the main looper, so posted work is done before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a single-pointer MotionEvent with equal down and event times and no meta state, and
     * hands it straight to the view's dispatchTouchEvent.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /**
     * A one-step drag: down at the start, one move to the end, and up there, so the editor sees no
     * intermediate positions.
     */
    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY)
        touch(view, MotionEvent.ACTION_MOVE, toX, toY)
        touch(view, MotionEvent.ACTION_UP, toX, toY)
    }

    /**
     * Compares with a tolerance of 0.01 in normalized units, which is 4 px across and 3 px down on
     * the 400 x 300 editor.
     */
    private fun assertPoint(x: Float, y: Float, p: PointF) {
        assertEquals(x, p.x, 0.01f)
        assertEquals(y, p.y, 0.01f)
    }

    @Test
    fun editorDragsAnEdgeOntoALineMovesACornerRotatesAndGivesBackThePolygon() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val editor = EditPolygonImageView(activity, null)
        editor.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888))
        activity.setContentView(FrameLayout(activity).apply { addView(editor, FrameLayout.LayoutParams(400, 300)) })
        // Measuring and laying out explicitly gives the view its 400 x 300 size at once, so the
        // pixel touch coordinates below line up with the normalized polygon.
        editor.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        editor.layout(0, 0, 400, 300)
        editor.setPolygon(quad)
        // One horizontal line at y = 0.5, which is 150 px in the 300 px tall view; the second list
        // is passed empty.
        editor.setLines(listOf(Line2D(PointF(0f, 0.5f), PointF(1f, 0.5f))), emptyList())
        idle()
        assertPoint(0.1f, 0.1f, editor.polygon[0])

        drag(editor, 200f, 30f, 200f, 140f)            // the top edge's handle, near the line at y = 150
        // The top edge starts at y = 0.1 * 300 = 30 px, with its midpoint at x = 200. Released at
        // 140 px, it lands on the line at 150 px, so both of its corners read y = 0.5 rather than
        // 140 / 300.
        assertPoint(0.1f, 0.5f, editor.polygon[0])
        assertPoint(0.9f, 0.5f, editor.polygon[1])

        drag(editor, 40f, 150f, 20f, 120f)             // the top left corner
        // Corner 0 now sits at (40, 150) px. Dropped at (20, 120), it becomes 20 / 400 = 0.05 and
        // 120 / 300 = 0.4, while the opposite corner keeps 0.9, 0.9.
        assertPoint(0.05f, 0.4f, editor.polygon[0])
        assertPoint(0.9f, 0.9f, editor.polygon[2])

        editor.rotateClockwise()
        // Rotation is animated, so the looper is advanced by two seconds of fake time before the
        // view's rotation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(90f, editor.rotation, 0.01f)
        editor.rotateCounterClockwise()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0f, editor.rotation, 0.01f)
    }

    private fun configuration(): CroppingConfiguration {
        // Builds the UI component on the initialized SDK's component, then creates and stores a
        // page from the default test image with a CAMERA source.
        val ui = DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(app).sdkComponent!!).build()
        val page = ui.pageStorageProcessor().createPage(TestImages.page(), PageImageSource.CAMERA)
        return CroppingConfiguration(page).apply {
            setDoneButtonTitle("Apply")
            setHintTitle("Drag the corners")
            setPolygonLineWidth(5)
            setOrientationLockMode(OrientationMode.PORTRAIT)
            setRotateButtonHidden(true)
        }
    }

    /**
     * Starts CroppingActivity with the intent BaseCroppingActivity builds from the configuration,
     * then idles so posted work, such as showing the page image, has run.
     */
    private fun launch(configuration: CroppingConfiguration) =
        Robolectric.buildActivity(CroppingActivity::class.java,
            BaseCroppingActivity.newIntent(app, CroppingActivity::class.java, configuration)).setup().get().also { idle() }

    @Test
    fun croppingScreenAppliesItsConfigurationAndTheLicenceGateEndsItWith501() {
        val screen = launch(configuration())
        val editor = screen.binding.polygonView.binding
        assertEquals("Apply", editor.done.text.toString())
        assertEquals("Drag the corners", editor.hintTextView.text.toString())
        assertEquals(View.GONE, editor.rotate.visibility)
        // Locking to portrait appears as a sensor-portrait orientation request.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.requestedOrientation)
        assertNotNull(editor.image.drawable)
        editor.done.performClick()
        // Pressing done without a valid licence finishes with result code 501 and no page.
        assertEquals(501, shadowOf(screen).resultCode)
    }

    @Test
    fun behindTheGateTheScreenReturnsThePageWithItsEditedPolygonAndStoresItRotatedAndReCropped() {
        val configuration = configuration()
        val screen = launch(configuration)
        val edited = listOf(PointF(0.2f, 0.2f), PointF(0.8f, 0.2f), PointF(0.8f, 0.7f), PointF(0.2f, 0.7f))
        // The edited polygon spans x 0.2 to 0.8 and y 0.2 to 0.7, so on the 200 x 160 page it
        // covers 120 x 80 pixels.
        screen.binding.polygonView.binding.image.setPolygon(edited)
        screen.binding.polygonView.binding.rotate.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // finishWithPage is called directly instead of through the done button, and the screen
        // finishes asynchronously, hence the wait for isFinishing.
        screen.finishWithPage()
        waitFor { screen.isFinishing }
        val result = BaseCroppingActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue(result.resultOk)
        assertEquals(screen.page.pageId, result.result!!.pageId)
        // The returned polygon equals the edited one, point by point, even after the rotation.
        edited.forEachIndexed { i, p -> assertPoint(p.x, p.y, result.result!!.polygon[i]) }
        val sdk = GalleroSDK(app).sdkComponent!!
        // The stored document image is read back from page storage by the page id.
        val document = sdk.provideFileIOProcessor().readImage(sdk.providePageStorage().getDocumentImage(screen.page.pageId))!!
        assertEquals(80 to 120, document.width to document.height)     // the 200 x 160 original's 120 x 80 crop, turned
    }

    @Test
    fun behindTheGateAPageWhoseImageCannotBeRemadeIsNotReturned() {
        val screen = launch(configuration())
        // With its stored original deleted the page cannot be re-cropped, so finishing ends with
        // RESULT_CANCELED.
        GalleroSDK(app).sdkComponent!!.providePageStorage().getOriginalImage(screen.page.pageId).delete()
        screen.finishWithPage()
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
