/*
 * Tests DocumentScannerActivity under Robolectric. It covers configuration set through typed
 * setters or JSON reaching the views and view model, the licence gate ending the screen with 501
 * once a preview frame is delivered, and, behind the gate, detection driving the hint and polygon
 * and captured pictures becoming stored pages. Multi-page save, cancel, and a 502 result when the
 * SDK component is missing are checked too. Before each test, startSdk initialises the SDK and
 * grants the camera permission. launch runs queued main-thread work once after setup, and
 * launchQuiet switches auto-snapping off.
 */
package io.gallero.sdk.ui.view.camera

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.waitFor
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.docdetection.R
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.PolygonView
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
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
class DocumentScannerScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun startSdk() {
        GalleroSDKInitializer().initialize(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * Builds the screen from newIntent with the given configuration, then runs queued main-thread
     * work so each test starts from a settled screen.
     */
    private fun launch(configuration: DocumentScannerConfiguration = DocumentScannerConfiguration()): DocumentScannerActivity =
        Robolectric.buildActivity(DocumentScannerActivity::class.java, DocumentScannerActivity.newIntent(app, configuration))
            .setup().get().also { idle() }

    /** Frame processing off, so that the camera's frames do not meet the licence check while a test works behind it. */
    private fun launchQuiet() = launch(DocumentScannerConfiguration().apply { setAutoSnappingEnabled(false) })

    /**
     * Runs main-looper tasks that are already due, without moving the virtual clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun DocumentScannerActivity.camera() = findViewById<GalleroCameraContainerView>(R.id.galleroCameraView)

    /**
     * addPage takes encoded bytes, so test bitmaps are compressed to JPEG at quality 95 first.
     */
    private fun jpeg(bitmap: Bitmap) = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()

    @Test
    fun configuredScreenOpensTheCameraAndTheLicenceGateEndsItWith501() {
        val screen = launch(DocumentScannerConfiguration().apply {
            setAcceptedAngleScore(0.5)
            setPolygonLineWidth(7)
            setCancelButtonTitle("Back")
            setTextHintTooDark("Too dark!")
            setMultiPageEnabled(true)
            setMaxNumberOfPages(3)
            setShutterSoundEnabled(false)
            setAutoSnappingSensitivity(0.9f)
            setDocumentImageSizeLimit(800, 600)
            setOrientationLockMode(CameraOrientationMode.PORTRAIT)
            setUserGuidanceTextColor(0xFF00FF00.toInt())
            enableHardwareSnapButton(24)
        })
        val view = screen.binding!!.cameraView
        val model = screen.cameraViewModel
        assertEquals("Back", view.binding.cancelBtn.text.toString())
        assertEquals("Too dark!", view.hintTooDark)
        assertEquals(0xFF00FF00.toInt(), view.binding.hint.currentTextColor)
        assertTrue(model.multiPage.value)
        assertEquals(3, model.maxNumberOfPages)
        assertFalse(model.shutterSoundEnabled.value)
        assertEquals(0.9f, model.autosnapSensitivity.value)
        // Key code 24 was registered through enableHardwareSnapButton(24), so onKeyDown reports
        // the event as handled.
        assertTrue(screen.onKeyDown(24, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, 24)))

        val camera = screen.camera()
        assertTrue(camera.isOpened)
        // Delivering one preview frame while the camera is open is what must end the screen with
        // 501.
        camera.deliverPreviewFrame()
        idle()
        assertTrue(screen.isFinishing)
        assertEquals(501, shadowOf(screen).resultCode)
    }

    @Test
    fun everyKeyOfTheTypedSettersIsApplied() {
        val red = 0xFFFF0000.toInt()
        val configuration = DocumentScannerConfiguration().apply {
            setImageFilterType(io.gallero.sdk.process.ImageFilterType.GRAYSCALE); setDelayAfterFocusCompleteMs(700); setAutoSnappingEnabled(false)
            setFlashEnabled(true); setMultiPageEnabled(true); setMaxNumberOfPages(4); setAutoSnappingSensitivity(0.5f)
            setCameraPreviewMode(io.gallero.sdk.camera.CameraPreviewMode.FIT_IN); setOrientationLockMode(CameraOrientationMode.LANDSCAPE)
            setCameraModule(io.gallero.sdk.camera.CameraModule.FRONT); setIgnoreBadAspectRatio(true); setAcceptedAngleScore(0.7); setAcceptedSizeScore(0.8)
            setImageScale(0.5f); setDocumentImageSizeLimit(1000, 800); setPolygonColor(red); setPolygonColorOK(red); setPolygonLineWidth(4)
            setPolygonAutoSnapProgressColor(red); setPolygonAutoSnapProgressLineWidth(6); setPolygonAutoSnapProgressEnabled(false)
            setPolygonCornerRadius(9); setPolygonBackgroundColor(red); setPolygonBackgroundColorOK(red); setDrawPolygonShadows(false)
            setShutterButtonAutoOuterColor(red); setShutterButtonAutoInnerColor(red); setShutterButtonManualOuterColor(red); setShutterButtonManualInnerColor(red)
            setShutterSoundEnabled(false); setUserGuidanceBackgroundColor(red); setUserGuidanceTextColor(red); setTopBarBackgroundColor(red)
            setTopBarButtonsActiveColor(red); setTopBarButtonsInactiveColor(red); setBottomBarBackgroundColor(red); setBottomBarButtonsColor(red)
            setCameraBackgroundColor(red); setMultiPageButtonHidden(true); setFlashButtonHidden(true); setAutoSnappingButtonHidden(true)
            setShutterButtonHidden(false); setCancelButtonTitle("C"); setPageCounterButtonTitle("%d scans"); setTextHintOK("ok"); setTextHintTooSmall("small")
            setTextHintBadAngles("angles"); setTextHintBadAspectRatio("ratio"); setTextHintNothingDetected("nothing"); setTextHintTooNoisy("noisy")
            setTextHintTooDark("dark"); setMultiPageButtonTitle("M"); setFlashButtonTitle("F"); setAutoSnappingButtonTitle("A")
            setEnableCameraExplanationText("Explain"); setEnableCameraButtonTitle("Enable"); setUseButtonsAllCaps(false)
            setAccessibilityConfiguration(io.gallero.sdk.ui.view.camera.configuration.DocumentScannerAccessibilityConfiguration(cancelButtonAccessibilityLabel = "Cancel"))
            setForceMaxSnappingSize(true); setForceUserGuidance(true); enableHardwareSnapButton()
        }
        // The map must hold exactly one entry per DocumentScannerConfigurationParams value, so a
        // parameter with no setter call above fails this check.
        assertEquals(DocumentScannerConfigurationParams.values().size, configuration.cameraConfiguration.size)
        val screen = launch(configuration)
        val view = screen.binding!!.cameraView
        val model = screen.cameraViewModel
        assertEquals(700L, view.binding.documentScannerView.getCameraConfiguration().getDelayAfterFocusCompleteMs())
        assertEquals(io.gallero.sdk.camera.CameraPreviewMode.FIT_IN, screen.camera().previewMode)
        assertEquals(io.gallero.sdk.camera.CameraModule.FRONT, screen.camera().cameraModule)
        assertEquals(red, view.binding.shutterBtn.shutterButtonManualInnerColor)
        assertEquals("%d scans", view.pageText)
        assertEquals("angles", view.hintBadAngles)
        assertEquals("F", view.binding.flashTextView.text.toString())
        assertEquals("Explain", view.permissionBinding.cameraPermissionDescription.text.toString())
        assertEquals(View.GONE, view.binding.flashBtn.visibility)
        // enableHardwareSnapButton() is called without an argument here, and the stored key code
        // is expected to be 25.
        assertEquals(25, model.hardwareButtonKeyCode)
        assertTrue(model.forceUserGuidance.value && model.flash.value && model.ignoreBadAspectRatio.value)
        assertEquals("Cancel\n", view.binding.cancelBtn.contentDescription.toString())
    }

    @Test
    fun jsonConfigurationReachesTheScreen() {
        val configuration = DocumentScannerConfiguration.fromJson("""{"forceUserGuidance":true,"autoSnappingEnabled":false,
            "polygonColor":"#FF0000FF","documentImageSizeLimit":{"width":800,"height":600},"orientationLockMode":"LANDSCAPE",
            "multiPageButtonTitle":"Many","acceptedSizeScore":0.8}""")
        val map = configuration.cameraConfiguration
        // The nested width and height object becomes a PageStorageProcessor Size, the orientation
        // string becomes the enum, and the hex colour string becomes an Int.
        assertEquals(PageStorageProcessor.Configuration.Size(600, 800), map[DocumentScannerConfigurationParams.DOCUMENT_IMAGE_SIZE_LIMIT.key])
        assertEquals(CameraOrientationMode.LANDSCAPE, map[DocumentScannerConfigurationParams.ORIENTATION_LOCK_MODE.key])
        assertEquals(0xFF0000FF.toInt(), map[DocumentScannerConfigurationParams.POLYGON_COLOR.key])
        val screen = launch(configuration)
        assertTrue(screen.cameraViewModel.forceUserGuidance.value)
        assertFalse(screen.cameraViewModel.autoSnapping.value)
        assertEquals("Many", screen.binding!!.cameraView.binding.multiPageText.text.toString())
    }

    @Test
    fun behindTheGateDetectionDrivesHintAndPolygon() {
        val screen = launch()
        // The contour handler attached to the camera view is taken so results can be handed to it
        // directly, without a camera frame.
        val handler = screen.camera().getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)!!
        val page = TestImages.page()
        // The view model's scanner detects on an NV21 copy of the test page and must report OK
        // before its polygon is passed on.
        val result = screen.cameraViewModel.scanner.detect(TestImages.nv21(page), page.width, page.height)!!
        assertEquals(DetectionStatus.OK, result.status)
        handler.notify(FrameHandlerResult.Success(ContourDetectorFrameHandler.DetectedFrame(result.status, result.polygonF, 0)))
        idle()
        val hint = screen.binding!!.cameraView.binding.hint
        assertEquals(View.VISIBLE, hint.visibility)
        assertEquals(app.getString(io.gallero.sdk.ui.docdetector.R.string.gallero_sdk_hint_dont_move), hint.text.toString())
        // An OK detection shows the "don't move" hint and a four-corner polygon.
        assertEquals(4, screen.findViewById<PolygonView>(R.id.polygonView).polygon.size)

        // Nothing detected, sent with an empty polygon, must switch the hint to the
        // nothing-detected text.
        handler.notify(FrameHandlerResult.Success(ContourDetectorFrameHandler.DetectedFrame(DetectionStatus.ERROR_NOTHING_DETECTED, emptyList(), 0)))
        idle()
        assertEquals(app.getString(io.gallero.sdk.ui.docdetector.R.string.gallero_sdk_hint_nothing_detected), hint.text.toString())
    }

    @Test
    fun behindTheGateSnappedPictureBecomesAGreyCroppedPageAndTheScreenReturnsIt() {
        // Auto-snapping is off, so only the explicit addPage creates a page; the grayscale filter
        // is expected to remove the red.
        val screen = launch(DocumentScannerConfiguration().apply { setAutoSnappingEnabled(false); setImageFilterType(ImageFilterType.GRAYSCALE) })
        val picture = TestImages.page().apply { Canvas(this).drawRect(60f, 50f, 140f, 110f, Paint().apply { color = Color.RED }) }
        screen.cameraViewModel.addPage(jpeg(picture), CaptureInfo())
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = DocumentScannerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue(result.resultOk)
        assertEquals(1, result.result!!.size)
        val page = result.result!![0]
        assertEquals(DetectionStatus.OK, page.detectionStatus)
        // Page storage and file IO come from the SDK component, so the stored document image can
        // be read by the returned pageId.
        val sdk = GalleroSDK(app).sdkComponent!!
        val document = sdk.provideFileIOProcessor().readImage(sdk.providePageStorage().getDocumentImage(page.pageId))!!
        // The polygon's normalised extent times 200 and 160 gives the expected crop size in
        // pixels, within 2 px.
        assertEquals((page.polygon.maxOf { it.x } - page.polygon.minOf { it.x }) * 200, document.width.toFloat(), 2f)
        assertEquals((page.polygon.maxOf { it.y } - page.polygon.minOf { it.y }) * 160, document.height.toFloat(), 2f)
        val centre = document.getPixel(document.width / 2, document.height / 2)
        // The centre pixel falls inside the drawn red rectangle, and after filtering its three
        // channels must all lie within 6 of 76.
        listOf(Color.red(centre), Color.green(centre), Color.blue(centre)).forEach { assertEquals(76f, it.toFloat(), 6f) }
    }

    @Test
    fun multiPageFlashSaveAndCancel() {
        val screen = launchQuiet()
        val binding = screen.binding!!.cameraView.binding
        // Multi-page and flash are switched on through their buttons, and both the view model and
        // the camera view must reflect the clicks.
        binding.multiPageBtn.performClick()
        binding.flashBtn.performClick()
        idle()
        assertTrue(screen.cameraViewModel.multiPage.value)
        assertTrue(binding.multiPageBtn.isChecked)
        assertTrue(screen.camera().isFlashEnabled)
        screen.cameraViewModel.addPage(jpeg(TestImages.page()), CaptureInfo())
        // In multi-page mode a captured page shows the save button and keeps the screen open;
        // pressing save returns exactly that one page.
        waitFor { binding.saveBtn.visibility == View.VISIBLE }
        assertFalse(screen.isFinishing)
        binding.saveBtn.performClick()
        idle()
        assertEquals(1, DocumentScannerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent).result!!.size)

        val other = launchQuiet()
        // Cancelling a second screen gives a result that is not OK and carries no pages.
        other.binding!!.cameraView.binding.cancelBtn.performClick()
        idle()
        val cancelled = DocumentScannerActivity.extractResult(shadowOf(other).resultCode, shadowOf(other).resultIntent)
        assertFalse(cancelled.resultOk)
        assertNull(cancelled.result)
    }

    @Test
    fun screenStartedBeforeTheSdkEndsWith502() {
        // With the SDK component cleared, a screen built without an intent must end with 502.
        GalleroSDKInitializer.sdkComponent = null
        val screen = Robolectric.buildActivity(DocumentScannerActivity::class.java).setup().get()
        assertEquals(502, shadowOf(screen).resultCode)
    }
}
