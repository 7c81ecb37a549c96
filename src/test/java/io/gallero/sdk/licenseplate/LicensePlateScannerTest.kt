/*
 * Runs the license plate scanner screen under Robolectric. The first test passes a configuration
 * map of cancel title, finder hint and scan strategy, checks that they reach the views and that
 * the camera opens, then waits for the screen to finish by itself with result code 501. The second
 * feeds recognizer output straight into the view model: a plate read on two equal frames opens a
 * confirmation dialog, rejecting it resumes scanning, and confirming finishes with the plate as
 * the result. The third shows that a line with letters and a digit can still fail validation.
 */
package io.gallero.sdk.licenseplate

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.generictext.TextImages
import io.gallero.sdk.generictext.TextImages.H
import io.gallero.sdk.generictext.TextImages.W
import io.gallero.sdk.ui.view.licenseplate.ILicensePlateCameraView.ViewModel.ConfirmationState
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerActivity
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfigurationParams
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
import java.io.Serializable
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LicensePlateScannerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        GalleroSDKInitializer().initialize(app)
    }

    /**
     * The configuration is a map from parameter keys to Serializable values, carried to the screen
     * by newIntent.
     */
    private fun launch(configuration: Map<String, Serializable>) = Robolectric.buildActivity(
        LicensePlateScannerActivity::class.java, LicensePlateScannerActivity.newIntent(app, configuration)).setup()

    @Test
    fun configuredScreenOpensTheCameraAndMeetsTheLicenceGate() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val controller = launch(mapOf(
            LicensePlateScannerConfigurationParams.CANCEL_BUTTON_TITLE.key to "Back",
            LicensePlateScannerConfigurationParams.FINDER_TEXT_HINT.key to "Plate here",
            LicensePlateScannerConfigurationParams.SCAN_STRATEGY.key to LicensePlateScanStrategy.LicensePlateML))
        val screen = controller.get()
        assertEquals("Back", screen.cameraView.binding.cancelView.binding.cancelBtn.text.toString())
        assertEquals("Plate here", screen.cameraView.descriptionBinding.finderDescription.text.toString())
        assertTrue(screen.cameraView.binding.galleroCameraView.isOpened)
        // Up to 100 rounds of 20 ms of real and looper time for the screen to finish by itself.
        for (i in 0 until 100) {
            if (screen.isFinishing) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertEquals(501, shadowOf(screen).resultCode)
        controller.pause().stop().destroy()
    }

    @Test
    fun behindTheGateAReadPlateIsConfirmedOrRejectedAndRescanned() {
        // Two equal frames are needed before a plate is offered for confirmation; no camera
        // permission is granted here.
        val screen = launch(mapOf(
            LicensePlateScannerConfigurationParams.MIN_EQUAL_FRAMES_RESULTS_COUNT.key to 2,
            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_TITLE.key to "Your plate?")).get()
        val vm = screen.viewModel
        // The test's own calls stand for the frames that the frame handler passes on behind the licence check.
        fun frame(text: String) {
            // vm.scanner is the recognizer the view model itself uses, so the read goes through
            // its rules.
            vm.licensePlateScanned(FrameHandlerResult.Success(vm.scanner.scanNV21(TextImages.nv21(text), W, H, 0)))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A line without both letters and digits is no plate, however often it is read.
        frame("NO PARKING")
        frame("NO PARKING")
        assertNull(screen.confirmationDialog)
        // One read of "M AB 1234" is below the required two, so there is still no dialog; the
        // second read opens it.
        frame("M AB 1234")
        assertNull(screen.confirmationDialog)
        frame("M AB 1234")
        val first = screen.confirmationDialog!!
        assertTrue(first.isShowing)
        assertEquals(ConfirmationState.PENDING, vm.confirmationState.value)
        // The title comes from CONFIRMATION_DIALOG_TITLE and is found through the appcompat alert
        // title view.
        assertEquals("Your plate?", first.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Rejecting resets the state to NOT_SHOWN and keeps the screen open for a new scan.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ConfirmationState.NOT_SHOWN, vm.confirmationState.value)
        assertFalse(screen.isFinishing)
        frame("K XY 987")
        // After one frame of a new plate the screen still holds the same dialog instance; the
        // second frame brings it up for the new plate.
        assertTrue(screen.confirmationDialog === first)
        frame("K XY 987")
        screen.confirmationDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        // ResultContract turns the activity's result code and intent into the typed result.
        val result = LicensePlateScannerActivity.ResultContract().parseResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("K XY 987", result.result!!.licensePlate)
        assertTrue(result.result!!.validationSuccessful)
    }

    @Test
    fun lettersAndDigitsMustBeInThePlateItself() {
        val screen = launch(mapOf(LicensePlateScannerConfigurationParams.MIN_EQUAL_FRAMES_RESULTS_COUNT.key to 1)).get()
        // The line holds letters and a digit, yet it fails validation and no dialog opens, so
        // having both somewhere on the line is not enough.
        val read = screen.viewModel.scanner.scanNV21(TextImages.nv21("HELLO WORLD 7"), W, H, 0)
        screen.viewModel.licensePlateScanned(FrameHandlerResult.Success(read))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(read.validationSuccessful)
        assertNull(screen.confirmationDialog)
    }
}
