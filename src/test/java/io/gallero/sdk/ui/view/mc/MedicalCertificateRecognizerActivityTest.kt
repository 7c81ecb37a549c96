/*
 * Tests the medical certificate screen in two ways. Launched with a configuration, the licence
 * check ends it. Through MedicalCertificateCameraViewModel, it is built with a real recognizer, a
 * dispatcher provider that runs all work on the calling thread, and an in-memory result
 * repository. A frame with a detected sheet asks for a picture. The picture's JPEG is recognized
 * and published as a navigation event carrying both the result and the id it was stored under, so
 * tests can check that the repository holds the same object.
 */
package io.gallero.sdk.ui.view.mc

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.waitFor
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfiguration
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfigurationParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
class MedicalCertificateRecognizerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Backing map for the fake repository; JUnit creates a new instance for each test, so ids
     * start again at r0.
     */
    private val results = HashMap<String, Any>()
    private val repository = object : ResultRepository<Any> {
        // Each result gets the id r followed by the map size before insertion, so r0, r1 and so
        // on; nothing is removed, so ids never repeat.
        override fun putResult(result: Any) = "r${results.size}".also { results[it] = result }
        override fun getResult(id: String) = results[id]
    }
    /**
     * Unconfined dispatchers start coroutines in the caller's thread, so background recognition
     * and main-thread updates run inline during the call.
     */
    private val sameThread = object : IDispatchersProvider {
        override val main = Dispatchers.Unconfined
        override val background = Dispatchers.Unconfined
    }
    /** A sheet 100 x 141 (A-series proportions) on white. */
    private val certificate = TestImages.page(200, 200, 50, 30, 150, 171)

    /**
     * Compresses at JPEG quality 95, the form in which pictureTaken receives a photo.
     */
    private fun jpeg(b: Bitmap) = ByteArrayOutputStream().also { b.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()

    @Test
    fun configuredScreenIsEndedByTheLicenceGate() {
        GalleroSDKInitializer().initialize(app)
        val activity = Robolectric.buildActivity(MedicalCertificateRecognizerActivity::class.java,
            MedicalCertificateRecognizerActivity.ResultContract().createIntent(app, MedicalCertificateRecognizerConfiguration()
                .set(MedicalCertificateRecognizerConfigurationParams.CANCEL_BUTTON_TITLE, "Back")
                .set(MedicalCertificateRecognizerConfigurationParams.RETURN_CROPPED_DOCUMENT_IMAGE, false)
                .set(MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_TITLE, "Nothing there"))).setup().get()
        assertEquals("Back", activity.cameraView.binding.cancelBtn.text.toString())
        // RETURN_CROPPED_DOCUMENT_IMAGE set to false reaches the view model's
        // returnCroppedDocument flag.
        assertFalse(activity.viewModel.returnCroppedDocument)
        assertEquals("Nothing there", activity.errorDialogConfig.dialogTitle)
        assertTrue(activity.isFinishing)
        // The finishing result code, parsed with a null intent, reads as an invalid licence.
        assertTrue(MedicalCertificateRecognizerActivity.ResultContract().parseResult(shadowOf(activity).resultCode, null).isLicenseInvalid)
    }

    @Test
    fun behindTheGateTheReturnedResultIdResolvesThroughTheSdkComponent() {
        GalleroSDKInitializer().initialize(app)
        val activity = Robolectric.buildActivity(MedicalCertificateRecognizerActivity::class.java,
            MedicalCertificateRecognizerActivity.ResultContract().createIntent(app, MedicalCertificateRecognizerConfiguration())).setup().get()
        // The picture goes straight to the screen's view model with no camera frame, and the
        // result arrives asynchronously, hence the wait for RESULT_OK.
        activity.viewModel.pictureTaken(jpeg(certificate), 0)
        waitFor { shadowOf(activity).resultCode == Activity.RESULT_OK }
        val intent = shadowOf(activity).resultIntent
        val id = intent.getStringExtra(MedicalCertificateRecognizerActivity.RESULT_ID_EXTRA)!!
        // The parcelable in the intent and the entry stored under RESULT_ID_EXTRA in the SDK
        // component's only result repository are the same instance.
        assertSame(intent.getParcelableExtra(MedicalCertificateRecognizerActivity.RESULT_EXTRA),
            GalleroSDK(app).sdkComponent!!.resultRepositories().single().getResult(id))
    }

    @Test
    fun certificateInAFrameIsCapturedCroppedAndKept() {
        val vm = MedicalCertificateCameraViewModel(MedicalCertificateRecognizer(), sameThread, repository)
        // A blank frame is not detected and asks for no picture.
        assertFalse(vm.frameReceived(TestImages.nv21(TestImages.blank(200, 200)), 200, 200, 0))
        assertTrue(vm.frameReceived(TestImages.nv21(certificate), 200, 200, 0))
        assertTrue(vm.takePicture.value)
        vm.pictureTaken(jpeg(certificate), 0)
        shadowOf(Looper.getMainLooper()).idle()
        val event = runBlocking { vm.navEvents.first() } as McNavigationEvent.Recognized
        // The event's id resolves in the fake repository to the very result object it carries.
        assertSame(event.result, results[event.resultId])
        // The cropped image is as wide as the drawn sheet: 150 - 50 = 100 pixels.
        assertEquals(100, event.result.croppedImage!!.width)
    }

    @Test
    fun pictureWithoutACertificateReportsItAndScansOn() {
        val vm = MedicalCertificateCameraViewModel(MedicalCertificateRecognizer(), sameThread, repository)
        // No cropped image is asked for, so only detection decides the outcome.
        vm.returnCroppedDocument = false
        // A 160 x 40 strip (20..180 by 80..120) is not recognized as a certificate.
        vm.pictureTaken(jpeg(TestImages.page(200, 200, 20, 80, 180, 120)), 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(McNavigationEvent.NothingRecognized, runBlocking { vm.navEvents.first() })
        // After NothingRecognized the view model is back at SCANNING for further frames.
        assertEquals(MedicalCertificateCameraViewModel.Step.SCANNING, vm.step.value)
        // With its three boolean flags false, recognizeMcBitmap gives no cropped image, even for
        // the certificate.
        assertNull(MedicalCertificateRecognizer().recognizeMcBitmap(certificate, 0, false, false, false).croppedImage)
    }
}
