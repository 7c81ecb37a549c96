/*
 * Tests the single and batch barcode screens end to end under Robolectric. Both screens must open
 * the camera and end with 501 at the licence gate. Scan results fed straight into each screen's
 * camera view model must come back through the result contracts, and cancel, timeout and JSON
 * configuration are checked as well. Scans come from two sources. cameraSees writes a synthetic
 * PNG whose path goes into a system property, and noCameraImage clears it after every test. scan
 * decodes synthetic luma frames with the detector called directly. Work also runs off the main
 * thread, so idleUntil polls against the wall clock while advancing the main looper.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.barcode.BarcodeFrames
import io.gallero.sdk.barcode.BarcodeFrames.Code
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeDensity
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams
import java.io.File
import java.time.Duration
import org.junit.After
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
import com.google.zxing.BarcodeFormat as Z

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BarcodeScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Two codes of different formats and texts, so the format mapping and the order of returned
     * items can be checked.
     */
    private val qr = Code(Z.QR_CODE, "https://example.org/qr", 20, 20, 200, 200)
    private val code128 = Code(Z.CODE_128, "ABC-12345", 300, 40, 320, 100)

    @Before
    fun start() {
        // Runs before every test, so each screen starts with an initialised SDK.
        GalleroSDKInitializer().initialize(app)
    }

    @After
    fun noCameraImage() {
        // The property is JVM-wide, so clearing it keeps a later test from reading an earlier
        // test's camera picture.
        System.clearProperty(GalleroCameraContainerView.IMAGE_PROPERTY)
    }

    /** What the detector finds in a frame with [codes], by the test's own call (the licence refuses the screen's). */
    private fun scan(vararg codes: Code): FrameHandlerResult.Success<BarcodeScanningResult> =
        FrameHandlerResult.Success(GalleroBarcodeDetector.decode(BarcodeFrames.luma(640, 480, *codes), 640, 480, 0, null,
            GalleroBarcodeDetector.Config())!!)

    /**
     * Polls until done() holds or the given seconds of real time pass. Each round advances the
     * looper 100 ms of virtual time, then sleeps 20 ms so other threads can post. On timeout it
     * returns quietly and leaves the failure to the assertion that follows.
     */
    private fun idleUntil(seconds: Long = 5, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun cameraSees(vararg codes: Code) {
        // The temp file is kept until the JVM exits, because the camera view reads it by path
        // after this method returns.
        val file = File.createTempFile("camera", ".png").apply { deleteOnExit() }
        // The picture is 640x480, the same size as the frames scan decodes, and is saved as
        // lossless PNG so the codes stay readable.
        file.outputStream().use { BarcodeFrames.bitmap(640, 480, *codes).compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(GalleroCameraContainerView.IMAGE_PROPERTY, file.path)
        // Granting CAMERA lets the screen go straight to opening the camera rather than asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * The reified type names the activity class to build; setup() takes it through create, start
     * and resume.
     */
    private inline fun <reified A : Activity> launch(intent: Intent): A =
        Robolectric.buildActivity(A::class.java, intent).setup().get()

    @Test
    fun bothScreensOpenTheCameraAndEndWith501AtTheLicenceGate() {
        cameraSees(qr)
        val single = launch<BarcodeScannerActivity>(BarcodeScannerActivity.newIntent(app, BarcodeScannerConfiguration()))
        val camera = single.findViewById<GalleroCameraContainerView>(io.gallero.sdk.barcode.R.id.galleroCameraView)
        // The screen is expected to end on its own once the camera is open.
        idleUntil { single.isFinishing }
        assertTrue(camera.isOpened)
        assertEquals(501, shadowOf(single).resultCode)
        // Parsing 501 with a null intent still reports an invalid licence, so the code alone
        // carries that outcome.
        assertTrue(BarcodeScannerActivity.ResultContract().parseResult(501, null).isLicenseInvalid)

        val contract = BatchBarcodeScannerActivity.ResultContract()
        val batch = launch<BatchBarcodeScannerActivity>(contract.createIntent(app,
            BatchBarcodeScannerActivity.InputParams(BatchBarcodeScannerConfiguration())))
        idleUntil { batch.isFinishing }
        assertEquals(501, shadowOf(batch).resultCode)
        val result = contract.parseResult(501, shadowOf(batch).resultIntent)
        assertTrue(result.isLicenseInvalid)
        // For the batch contract an invalid licence is a separate outcome from a cancel.
        assertFalse(result.isCanceled)
    }

    @Test
    fun singleScreenReturnsTheFirstScanUnderRtuResult() {
        val screen = launch<BarcodeScannerActivity>(BarcodeScannerActivity.newIntent(app, BarcodeScannerConfiguration()))
        // Two scans are fed in a row, and the returned items must hold only the first, the QR
        // code, with its format mapped to the SDK's QR_CODE.
        screen.cameraViewModel.barcodeScanned(scan(qr))
        screen.cameraViewModel.barcodeScanned(scan(code128))
        idleUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = BarcodeScannerActivity.ResultContract().parseResult(Activity.RESULT_OK, shadowOf(screen).resultIntent)
        assertEquals(listOf("https://example.org/qr"), result.result!!.barcodeItems.map { it.text })
        assertEquals(BarcodeFormat.QR_CODE, result.result!!.barcodeItems.single().barcodeFormat)
    }

    @Test
    fun batchScreenListsCountsAndReturnsAllCodes() {
        val contract = BatchBarcodeScannerActivity.ResultContract()
        val screen = launch<BatchBarcodeScannerActivity>(contract.createIntent(app,
            BatchBarcodeScannerActivity.InputParams(BatchBarcodeScannerConfiguration())))
        val list = screen.batchBarcodeListView.listBinding
        // The submit button starts disabled while the list is empty.
        assertFalse(list.batchBarcodeSubmitButton.isEnabled)
        screen.cameraViewModel.barcodeScanned(scan(qr))
        // The QR code is seen twice, in both scans, but the list must end with two rows, not
        // three. Items keep the order of first sighting: QR, then CODE_128.
        screen.cameraViewModel.barcodeScanned(scan(qr, code128))
        idleUntil { list.batchBarcodeList.childCount == 2 }
        assertEquals("2 codes", list.batchBarcodeCountText.text.toString())
        // Scanning alone does not end the batch screen; only the submit click does.
        assertFalse(screen.isFinishing)
        list.batchBarcodeSubmitButton.performClick()
        idleUntil { screen.isFinishing }
        val result = contract.parseResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue(result.resultOk)
        assertEquals(listOf("https://example.org/qr", "ABC-12345"), result.result!!.barcodeItems.map { it.text })
    }

    @Test
    fun cancelAndTimeoutEndTheScreensAsTheContractsSay() {
        val single = launch<BarcodeScannerActivity>(BarcodeScannerActivity.newIntent(app,
            BarcodeScannerConfiguration().apply { setAutoCancelTimeout(1) }))
        // With the auto-cancel timeout set to 1, calling onCameraOpened must be followed by the
        // screen ending within idleUntil's default five seconds, with a result that is both
        // cancelled and timed out.
        single.cameraViewModel.onCameraOpened()
        idleUntil { single.isFinishing }
        val timedOut = BarcodeScannerActivity.ResultContract().parseResult(shadowOf(single).resultCode, shadowOf(single).resultIntent)
        assertTrue(timedOut.isCanceled && timedOut.isTimeout)

        val contract = BatchBarcodeScannerActivity.ResultContract()
        val batch = launch<BatchBarcodeScannerActivity>(contract.createIntent(app,
            BatchBarcodeScannerActivity.InputParams(BatchBarcodeScannerConfiguration())))
        // The cancel button in the camera view's toolbar gives a plain cancel, which is neither a
        // timeout nor an invalid licence.
        batch.barcodeCameraView.cameraBinding.cancelView.binding.cancelBtn.performClick()
        idleUntil { batch.isFinishing }
        val canceled = contract.parseResult(shadowOf(batch).resultCode, shadowOf(batch).resultIntent)
        assertTrue(canceled.isCanceled)
        assertFalse(canceled.isTimeout || canceled.isLicenseInvalid)
    }

    @Test
    fun jsonConfigurationReachesTheViewTheViewModelAndTheWindow() {
        val config = BarcodeScannerConfiguration.fromJson("""{"finderTextHint":"Scan it","topBarBackgroundColor":"#FFFFFFFF",
            "minimumTextLength":4,"barcodeFormats":["QR_CODE"],"cancelButtonTitle":"Back","flashEnabled":true,
            "successBeepEnabled":false,"orientationLockMode":"NONE","codeDensity":"HIGH"}""")
        // An orientationLockMode of "NONE" leaves no entry for that key in the configuration map.
        assertFalse(config.barcodeCameraConfiguration.containsKey(BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE.key))
        val single = launch<BarcodeScannerActivity>(BarcodeScannerActivity.newIntent(app, config))
        val view = single.barcodeCameraView
        assertEquals("Scan it", view.descriptionBinding.finderDescription.text.toString())
        // "#FFFFFFFF" parses to Color.WHITE and must reach both the window's status bar and the
        // toolbar background.
        assertEquals(Color.WHITE, single.window.statusBarColor)
        assertEquals(Color.WHITE, (view.cameraBinding.cameraTopToolbar.background as ColorDrawable).color)
        assertEquals("Back", view.cameraBinding.cancelView.binding.cancelBtn.text.toString())
        assertEquals(4, single.cameraViewModel.minimumTextLength)
        assertTrue(single.cameraViewModel.flash.value)
        assertFalse(single.barcodeCameraConfigurationHelper.isPlaySuccessBeep())
        assertEquals(BarcodeDensity.HIGH, single.cameraViewModel.codeDensity)

        val batchConfig = BatchBarcodeScannerConfiguration.fromJson("""{"clearButtonTitle":"Wipe","barcodesCountText":"%d found",
            "finderTextHint":"Many"}""").apply { setSuccessfulDetectionInterval(500) }
        val batch = launch<BatchBarcodeScannerActivity>(BatchBarcodeScannerActivity.ResultContract().createIntent(app,
            BatchBarcodeScannerActivity.InputParams(batchConfig)))
        assertEquals("Wipe", batch.batchBarcodeListView.listBinding.batchBarcodeClearButton.text.toString())
        // The "%d found" template is filled with a count of zero before any scan.
        assertEquals("0 found", batch.batchBarcodeListView.listBinding.batchBarcodeCountText.text.toString())
        assertEquals("Many", batch.barcodeCameraView.descriptionBinding.finderDescription.text.toString())
        assertEquals(500L, batch.barcodeCameraView.cameraBinding.barcodeScannerView.viewController.getBarcodeDetectionInterval())
    }
}
