/*
 * Tests the embeddable DocumentScannerView and DocumentAutoSnappingController. The first test
 * wires the view to a contour detector and callbacks, checks the camera and polygon settings,
 * opens the camera, takes a picture, and pushes one preview frame that the refused licence turns
 * into a Failure. The snapping tests feed hand-made detection results into the controller, which
 * uses an injected clock. The listener records countdowns and cancellations as strings, so the
 * order and number of events can be checked directly.
 */
package io.gallero.sdk.docdetection

import android.app.Activity
import android.graphics.PointF
import android.os.Looper
import android.view.View
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.camera.autosnapping.IAutoSnappingController
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler.DetectedFrame
import io.gallero.sdk.contourdetector.DocumentAutoSnappingController
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.docdetection.ui.DocumentScannerView
import io.gallero.sdk.docdetection.ui.IDocumentScannerViewCallback
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentScannerViewTest {
    private val quad = listOf(PointF(0.1f, 0.1f), PointF(0.9f, 0.1f), PointF(0.9f, 0.9f), PointF(0.1f, 0.9f))

    /**
     * This runs every task already queued on the main looper, so posted camera and picture
     * callbacks run before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun embeddedViewOpensTheCameraTakesPicturesAndReportsTheLicenceRefusal() {
        GalleroSDKInitializer().initialize(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = DocumentScannerView(activity)
        activity.setContentView(view)
        val results = mutableListOf<FrameHandlerResult<DetectedFrame, SdkLicenseError>>()
        var opened = 0
        val pictures = mutableListOf<ByteArray>()
        view.initCamera(CameraUiSettings(true))
        view.initDetectionBehavior(GalleroSDK(activity.application).createContourDetector(), { results.add(it); false },
            object : IDocumentScannerViewCallback {
                override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) { pictures.add(image) }
                override fun onCameraOpen() { opened++ }
            })
        view.getCameraConfiguration().setDelayAfterFocusCompleteMs(400)
        assertEquals(400, view.getCameraConfiguration().getDelayAfterFocusCompleteMs())
        view.getPolygonConfiguration().setPolygonViewVisible(false)
        // Hiding the polygon removes its view from layout with GONE.
        assertEquals(View.GONE, view.findViewById<View>(R.id.polygonView).visibility)

        val controller = view.getViewController()
        controller.onResume()
        idle()
        // Resuming opens the camera once, and idle() delivers the open callback.
        assertEquals(1, opened)
        controller.takePicture(false)
        // The picture's first byte is 0xFF, the first byte of the JPEG start marker.
        assertEquals(0xFF.toByte(), pictures.single()[0])
        val camera = view.findViewById<GalleroCameraContainerView>(R.id.galleroCameraView)
        controller.onPause()
        // Pausing turns frame processing off, so it is switched back on before the next resume.
        assertFalse(controller.isFrameProcessingEnabled())
        controller.setFrameProcessingEnabled(true)
        controller.onResume()
        // One preview frame is pushed by hand. Its result is a Failure because the licence is
        // refused.
        camera.deliverPreviewFrame()
        controller.onPause()
        assertTrue(results.first() is FrameHandlerResult.Failure)
    }

    private class Listener : IAutoSnappingController.AutoSnappingStateListener {
        val events = mutableListOf<String>()
        override fun onAutoSnappingCanceled() { events.add("cancel") }
        override fun onAutoSnappingIn(timeUntilSnapMs: Long) { events.add("in $timeUntilSnapMs") }
    }

    /**
     * This builds a successful detection with the given status and polygon. The polygon defaults
     * to the centred quad covering 0.1..0.9.
     */
    private fun ok(status: DetectionStatus = DetectionStatus.OK, polygon: List<PointF> = quad) =
        FrameHandlerResult.Success(DetectedFrame(status, polygon, 0))

    @Test
    fun autoSnappingCountsDownSnapsAndCancels() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val camera = GalleroCameraContainerView(activity)
        val snaps = mutableListOf<ByteArray>()
        camera.addPictureCallback(object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) { snaps.add(image) }
        })
        camera.onResume()
        var now = 1000L
        // The clock lambda reads now, so the test moves time by changing now instead of waiting.
        val controller = DocumentAutoSnappingController(camera) { now }
        val listener = Listener()
        controller.setStateListener(listener)
        controller.setSensitivity(1f)
        val delay = controller.snapDelayMs()
        // Lower sensitivity gives a longer delay. Sensitivity is set back to 1 so that the
        // countdown matches delay.
        controller.setSensitivity(0f)
        assertTrue(controller.snapDelayMs() > delay)
        controller.setSensitivity(1f)

        assertFalse(controller.handle(ok()))          // first good frame: not yet stable
        assertFalse(controller.handle(ok()))          // stable: the countdown starts
        assertEquals(listOf("in $delay"), listener.events)
        // Time advances by exactly the announced delay, so the next good frame snaps and handle
        // returns true.
        now += delay
        assertTrue(controller.handle(ok()))
        // The picture callback is posted to the main looper and only runs after idle().
        idle()
        assertEquals(1, snaps.size)

        controller.handle(ok()); controller.handle(ok())
        // Two good frames start a new countdown, and a frame with nothing detected cancels it.
        controller.handle(ok(DetectionStatus.ERROR_NOTHING_DETECTED, emptyList()))
        assertEquals("cancel", listener.events.last())
        controller.handle(ok(polygon = quad.map { PointF(it.x + 0.2f, it.y) }))
        camera.onPause()
    }

    @Test
    fun badAspectRatioSnapsOnlyWhenIgnoredAndADisabledControllerDoesNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This controller uses its default clock. No test here depends on time passing.
        val controller = DocumentAutoSnappingController(GalleroCameraContainerView(activity))
        val listener = Listener()
        controller.setStateListener(listener)
        val bad = ok(DetectionStatus.OK_BUT_BAD_ASPECT_RATIO)
        controller.handle(bad); controller.handle(bad)
        // Frames with a bad aspect ratio start no countdown while they are not ignored.
        assertTrue(listener.events.isEmpty())
        controller.setIgnoreBadAspectRatio(true)
        controller.handle(bad)
        // Once bad ratios are ignored, one such frame produces a single listener event.
        assertEquals(1, listener.events.size)
        controller.setEnabled(false)
        // Disabling the controller cancels a running countdown at once.
        assertEquals("cancel", listener.events.last())
        controller.handle(ok()); controller.handle(ok())
        // A disabled controller ignores good frames, so the event count stays at 2.
        assertEquals(2, listener.events.size)
    }
}
