/*
 * Tests the health insurance card screen's licence result, and how its camera view handles
 * recognition results passed straight to handle. Results come from a HealthInsuranceCardScanner
 * reading either text or NV21 frames. A validated card shows the configured success text and sets
 * RESULT_OK with its fields. A card shape lacking its numbers only shows the failed-validation
 * message and keeps the screen open.
 */
package io.gallero.sdk.ui.view.hic

import android.Manifest
import android.app.Activity
import android.os.Looper
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class HealthInsuranceCardScannerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        GalleroSDKInitializer().initialize(app)
    }

    /**
     * Every test launches with the success text set to Got it, so the description can be compared
     * with it.
     */
    private fun launch() = Robolectric.buildActivity(HealthInsuranceCardScannerActivity::class.java,
        HealthInsuranceCardScannerActivity.ResultContract().createIntent(app, HealthInsuranceCardScannerConfiguration()
            .set(HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_SUCCESS_TEXT, "Got it")))
        .setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun configuredScreenMeetsTheLicenceGateWith501() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = launch()
        // One preview frame delivered without a licence finishes the screen with 501.
        activity.binding.hicCameraView.cameraBinding.galleroCameraView.deliverPreviewFrame()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(501, shadowOf(activity).resultCode)
    }

    @Test
    fun validatedCardReachesTheViewAndTheResult() {
        val activity = launch()
        val view = activity.binding.hicCameraView
        val scanner = HealthInsuranceCardScanner()
        // Three lines of text passed to recognizeText give a validated result, and the view's
        // handle is called directly with it instead of through a preview frame.
        view.handle(FrameHandlerResult.Success(scanner.recognizeText("80276883110000012345\n101575519\n31/12/2029")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Got it", view.descriptionBinding.finderDescription.text.toString())
        // The view's handle sets the activity result itself, so it can be parsed without any
        // further call.
        val result = HealthInsuranceCardScannerActivity.ResultContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The first field of the result carries the first line read.
        assertEquals("80276883110000012345", result.result!!.fields.first().value)
    }

    @Test
    fun cardShapeWithoutItsNumbersIsNotAccepted() {
        val activity = launch()
        val scanner = HealthInsuranceCardScanner()
        val card = TestImages.page(240, 180, 40, 40, 198, 140)
        // A plain card shape with no text on it is detected, but its numbers cannot be validated.
        val read = scanner.recognizeNV21(TestImages.nv21(card), 240, 180, 0)
        assertEquals(HealthInsuranceCardDetectionStatus.INCOMPLETE_VALIDATION, read.status)
        // A blank 200 x 160 frame is not detected at all.
        assertEquals(HealthInsuranceCardDetectionStatus.FAILED_DETECTION, scanner.recognizeNV21(TestImages.nv21(TestImages.blank()), 200, 160, 0).status)
        activity.binding.hicCameraView.handle(FrameHandlerResult.Success(read))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(io.gallero.sdk.ui.ehic.R.string.gallero_sdk_hic_failed_validation),
            activity.binding.hicCameraView.descriptionBinding.finderDescription.text.toString())
        // An incomplete result leaves the screen open for more frames.
        assertFalse(activity.isFinishing)
    }
}
