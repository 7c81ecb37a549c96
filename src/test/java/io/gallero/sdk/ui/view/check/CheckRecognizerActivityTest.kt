/*
 * Exercises the cheque scanning screen at two levels. The first level is the activity launched
 * through its result contract, where the licence check ends it as soon as setup is done. The
 * second is CheckCameraViewModel driven directly with a DefaultCheckRecognizer: NV21 preview
 * frames decide when a picture is taken, and the picture's JPEG bytes decide between a Recognized
 * navigation event and a return to SCANNING. After pictureTaken the view-model tests idle the main
 * looper, so its posted work has run before step or navEvents is read.
 */
package io.gallero.sdk.ui.view.check

import android.graphics.Bitmap
import android.os.Looper
import io.gallero.check.entity.RootDocumentType
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.check.DefaultCheckRecognizer
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.ui.view.check.configuration.CheckRecognizerConfiguration
import io.gallero.sdk.ui.view.check.configuration.CheckRecognizerConfigurationParams
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckRecognizerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun configuredScreenIsEndedByTheLicenceGate() {
        GalleroSDKInitializer().initialize(app)
        val activity = Robolectric.buildActivity(CheckRecognizerActivity::class.java, CheckRecognizerActivity.ResultContract()
            .createIntent(app, CheckRecognizerConfiguration().set(CheckRecognizerConfigurationParams.CANCEL_BUTTON_TITLE, "Back")))
            .setup().get()
        // The configured cancel title reaches the camera view's button even though the same launch
        // leaves the screen finishing.
        assertEquals("Back", activity.binding.checkCameraView.binding.cancelBtn.text.toString())
        assertTrue(activity.isFinishing)
        // Only the result code is parsed, and a null intent is enough for the contract to report
        // an invalid licence.
        assertTrue(CheckRecognizerActivity.ResultContract().parseResult(shadowOf(activity).resultCode, null).isLicenseInvalid)
    }

    @Test
    fun recognisedFrameTakesAPictureWhoseRecognitionIsTheResult() {
        val vm = CheckCameraViewModel(DefaultCheckRecognizer(ImageProcessor()))
        val cheque = TestImages.page(300, 200, 40, 50, 258, 150)
        // A blank 300 x 200 frame holds no cheque, so frameReceived returns false and the step
        // stays SCANNING.
        assertFalse(vm.frameReceived(TestImages.nv21(TestImages.blank(300, 200)), 300, 200, 0, null))
        assertEquals(CheckCameraViewModel.Step.SCANNING, vm.step.value)
        // The page drawn from 40,50 to 258,150 (218 x 100 pixels) is detected, which sets
        // takePicture.
        assertTrue(vm.frameReceived(TestImages.nv21(cheque), 300, 200, 0, null))
        assertTrue(vm.takePicture.value)
        // Once takePicture is set, a further frame with the same cheque returns false.
        assertFalse(vm.frameReceived(TestImages.nv21(cheque), 300, 200, 0, null))
        // The cheque bitmap is compressed to JPEG at quality 95, the form pictureTaken receives.
        vm.pictureTaken(ByteArrayOutputStream().also { cheque.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray(), 0)
        // Idling the main looper lets the recognition outcome be posted before navEvents is read.
        shadowOf(Looper.getMainLooper()).idle()
        val event = runBlocking { vm.navEvents.first() } as CheckNavigationEvent.Recognized
        assertEquals(RootDocumentType.USACheck.type, event.result.check!!.type)
    }

    @Test
    fun aPictureWithoutAChequeGoesBackToScanning() {
        val vm = CheckCameraViewModel(DefaultCheckRecognizer(ImageProcessor()))
        // A blank image's JPEG yields no cheque, so after idling the step is back at SCANNING.
        vm.pictureTaken(ByteArrayOutputStream().also { TestImages.blank().compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray(), 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CheckCameraViewModel.Step.SCANNING, vm.step.value)
    }
}
