/*
 * Tests the MRZ scanner screen's licence result, and how its view model handles MRZ results passed
 * to mrzCodeScanned. Results come from an MRZScanner reading either a drawn 1000 x 140 NV21 frame
 * or raw text. The view model returns a result only after two frames agree, and a frame whose
 * check digit fails never finishes the screen, however often it repeats. The main looper is idled
 * after scanning, so the view model's finishing has run before the activity is checked.
 */
package io.gallero.sdk.ui.view.mrz

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Looper
import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfigurationParams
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
class MRZScannerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shared by every test: a finder hint that is checked on screen, and the success beep switched
     * off.
     */
    private val configuration = MRZScannerConfiguration()
        .set(MRZScannerConfigurationParams.FINDER_TEXT_HINT, "Scan the lines")
        .set(MRZScannerConfigurationParams.SUCCESS_BEEP_ENABLED, false)

    @Before
    fun start() {
        GalleroSDKInitializer().initialize(app)
    }

    /**
     * Launches with the intent the result contract builds from the shared configuration, then
     * idles once so setup work has run.
     */
    private fun launch() = Robolectric.buildActivity(MRZScannerActivity::class.java,
        MRZScannerActivity.ResultContract().createIntent(app, configuration)).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun configuredScreenMeetsTheLicenceGateWith501() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = launch()
        assertEquals("Scan the lines", activity.binding.mrzCameraView.descriptionBinding.finderDescription.text.toString())
        // One preview frame without a licence finishes the screen, and its result code parses as
        // an invalid licence.
        activity.binding.mrzCameraView.cameraBinding.galleroCameraView.deliverPreviewFrame()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertTrue(MRZScannerActivity.ResultContract().parseResult(shadowOf(activity).resultCode, null).isLicenseInvalid)
    }

    @Test
    fun passportMrzIsReturnedOnceTwoFramesAgree() {
        val activity = launch()
        // A frame showing the MRZ (monospace text), read by the engine as the frame handler would once licensed.
        val frame = Bitmap.createBitmap(1000, 140, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // Monospace at 36 px, about 21.6 px a character, keeps each 44-character line within the
        // 1000 px width; baselines at 55 and 115 keep both lines inside the 140 px height.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 36f; typeface = Typeface.MONOSPACE }
        Canvas(frame).apply {
            drawText("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", 20f, 55f, paint)
            drawText("L898902C36UTO7408122F1204159ZE184226B<<<<<10", 20f, 115f, paint)
        }
        val read = MRZScanner().recognizeMRZ(TestImages.nv21(frame), 1000, 140, 0)
        // A single frame, however well read, does not finish the screen.
        activity.viewModel.mrzCodeScanned(FrameHandlerResult.Success(read))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        // The same result a second time is the agreement that stops new frames and sets RESULT_OK.
        activity.viewModel.mrzCodeScanned(FrameHandlerResult.Success(read))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.viewModel.stopNewFrames.value)
        val result = MRZScannerActivity.ResultContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Fields come back formatted: the birth date digits 740812 read as 12.08.74.
        assertEquals("L898902C3", result.result!!.field(MRZFieldName.DocumentCode))
        assertEquals("UTO", result.result!!.field(MRZFieldName.Nationality))
        assertEquals("12.08.74", result.result!!.field(MRZFieldName.DateOfBirth))
    }

    @Test
    fun aFrameWithAFailedCheckDigitIsIgnored() {
        val activity = launch()
        // The second line differs from the drawn one by a single digit, so one of its check digits
        // fails.
        val misread = MRZScanner().recognizeMRZText("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204158ZE184226B<<<<<10")
        // Three identical misreads agree with each other, yet the failed check digit keeps any of
        // them from finishing the screen.
        repeat(3) { activity.viewModel.mrzCodeScanned(FrameHandlerResult.Success(misread)) }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
    }
}
