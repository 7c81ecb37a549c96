/*
 * Robolectric tests for NfcPassportScannerActivity and its view model. Before each test,
 * writePassport places a PNG face image and a properties file holding the two MRZ lines in the
 * cache directory. It then points the PassportNfcScanner.PASSPORT_PROPERTY system property at that
 * file. The tests rely on the scanner reading the chip's data from it, and they rewrite or clear
 * the property to provoke authentication and read errors. A typical test launches the screen and
 * confirms an MRZ by reporting the same recognition result twice to the view model. It then
 * delivers a mock IsoDep tag as a new intent and pumps the main looper until a condition holds.
 * The second class builds the view model by hand to check frame accumulation and when the camera
 * stays open.
 */
package io.gallero.sdk.ui.view.nfc

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.view.nfc.INfcPassportView.NfcScanStep
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfiguration
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NfcPassportScannerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Two MRZ lines joined by a newline. The second line starts with document number L898902C3 and
     * check digit 6, and later holds birth date 740812 and expiry 120415, which the assertions
     * below expect.
     */
    private val mrz = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10"
    /**
     * Kept so presentTag can send a new intent to the same running activity.
     */
    private lateinit var controller: ActivityController<NfcPassportScannerActivity>

    @Before
    fun start() {
        GalleroSDKInitializer().initialize(app)
        writePassport(mrz)
    }

    /** The chip stand-in's passport (its camera stays closed: the camera permission is not granted). */
    private fun writePassport(text: String) {
        // mkdirs tolerates the directory already existing, since this runs again whenever a test
        // rewrites the passport.
        val dir = File(app.cacheDir, "passport").apply { mkdirs() }
        // The 40×50 size is what the data-group-2 assertions expect for image width and height.
        Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .compress(Bitmap.CompressFormat.PNG, 100, File(dir, "face.png").outputStream())
        // Stores each MRZ line under its own key, plus the photo's file name relative to the same
        // directory.
        File(dir, "passport.properties").writeText("mrz1=${text.lines()[0]}\nmrz2=${text.lines()[1]}\nphoto=face.png\n")
        System.setProperty(PassportNfcScanner.PASSPORT_PROPERTY, File(dir, "passport.properties").path)
    }

    @After
    fun stop() {
        // Clears the global system property so a test's passport cannot leak into the next test in
        // the same JVM.
        System.clearProperty(PassportNfcScanner.PASSPORT_PROPERTY)
    }

    private fun launch(configuration: NfcPassportConfiguration = NfcPassportConfiguration()): NfcPassportScannerActivity {
        // The intent is built through the result contract, the same path a caller uses.
        val intent = NfcPassportScannerActivity.ResultContract().createIntent(app, configuration)
        controller = Robolectric.buildActivity(NfcPassportScannerActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /**
     * ViewModelProvider on the fragment's store returns the instance the screen already uses, so
     * the test drives the live state.
     */
    private fun viewModel(activity: NfcPassportScannerActivity): NfcPassportViewModel =
        ViewModelProvider(activity.supportFragmentManager.findFragmentByTag("NfcPassportFragment")!!)[NfcPassportViewModel::class.java]

    private fun scan(vm: NfcPassportViewModel, result: MRZRecognitionResult = MRZScanner().recognizeMRZText(mrz)) {
        // The same result is reported twice; tests that expect NFC_READY rely on this pair
        // confirming the MRZ.
        repeat(2) { vm.mrzCodeScanned(FrameHandlerResult.Success(result)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A camera frame showing the passport's MRZ, read by the MRZ engine as the frame handler does once licensed. */
    private fun mrzFromFrame(): MRZRecognitionResult {
        // White 1000×140 frame; monospace text at size 36 is drawn at baselines 55 and 115 (55 +
        // 60·i), one MRZ line per row.
        val frame = Bitmap.createBitmap(1000, 140, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK; textSize = 36f; typeface = android.graphics.Typeface.MONOSPACE
        }
        android.graphics.Canvas(frame).apply { mrz.lines().forEachIndexed { i, l -> drawText(l, 20f, 55f + 60f * i, paint) } }
        // The rendered frame is converted by TestImages.nv21 and read by the MRZ engine, rather
        // than parsed from text as scan's default does.
        return MRZScanner().recognizeMRZ(io.gallero.sdk.TestImages.nv21(frame), 1000, 140, 0)
    }

    /**
     * createMockTag is hidden, so it is called through reflection: a one-byte id, a tech list
     * holding the IsoDep constant, one empty extras Bundle.
     */
    private fun tag(): Tag = ReflectionHelpers.callStaticMethod(Tag::class.java, "createMockTag", from(ByteArray::class.java, byteArrayOf(1)),
        from(IntArray::class.java, intArrayOf(3 /* IsoDep */)), from(Array<Bundle>::class.java, arrayOf(Bundle())),
        from(Long::class.javaPrimitiveType, 0L))

    private fun presentTag(activity: NfcPassportScannerActivity, until: () -> Boolean) {
        // Delivers the tag the way the system would, as an ACTION_TECH_DISCOVERED intent to the
        // running activity.
        controller.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag()))
        // The chip read completes asynchronously, so the loop sleeps and drains the looper for up
        // to 5 s. If the condition never holds, the loop just ends and the following assertions
        // report the failure.
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun licenceGateEndsTheScreenWith501() {
        // With the permission the camera opens, so a preview frame reaches the licence gate.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = launch()
        val camera = activity.findViewById<GalleroCameraContainerView>(io.gallero.sdk.ui.nfc.R.id.galleroCameraView)
        assertTrue(camera.isOpened)
        camera.deliverPreviewFrame()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        val result = NfcPassportScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        // A 501 code comes back with isLicenseInvalid set and no passport data.
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
        assertNull(result.result)
    }

    @Test
    fun confirmedMrzOpensTheChipAndItsDataGroupsComeBack() {
        // setSavePhotoImage(true) is what makes the result carry a photo URI, which is checked at
        // the end.
        val activity = launch(NfcPassportConfiguration().apply { setSavePhotoImage(true) })
        val vm = viewModel(activity)
        scan(vm, mrzFromFrame())
        assertEquals(NfcScanStep.NFC_READY, vm.step.value)
        // The access key is taken from the confirmed MRZ's document number.
        assertEquals("L898902C3", vm.nfcKey.value.documentCode)
        // Once the MRZ is confirmed, the camera is closed while the screen waits for the chip.
        assertFalse(vm.cameraOpened.value)
        presentTag(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = NfcPassportScannerActivity.ResultContract().parseResult(Activity.RESULT_OK, shadowOf(activity).resultIntent).result!!
        assertEquals("L898902C3", result.dg1.documentNumber)
        assertEquals(6, result.dg1.checkDigitDocNumber)
        assertEquals("120415", result.dg1.dateOfExpiry)
        assertEquals(40, result.dg2.imageWidth)
        assertEquals(2, result.dg2.gender)
        // The saved photo file must exist and be non-empty, not just be named.
        assertTrue(File(result.photoUri!!.path!!).length() > 0)
    }

    @Test
    fun photoIsNotSavedUnlessAllowed() {
        val activity = launch()
        scan(viewModel(activity))
        presentTag(activity) { activity.isFinishing }
        val result = NfcPassportScannerActivity.extractResult(Activity.RESULT_OK, shadowOf(activity).resultIntent).result!!
        // Without the option no file is written, yet the face group still carries the image, 50
        // pixels high.
        assertNull(result.photoUri)
        assertEquals(50, result.dg2.imageHeight)
    }

    @Test
    fun wrongKeyGoesToAuthErrorAndRetryBackToMrz() {
        val activity = launch()
        val vm = viewModel(activity)
        // Changes the birth date and its check digit in the file after launch. scan still uses the
        // original MRZ, so the key derived from it no longer matches.
        writePassport(mrz.replace("7408122F", "7408137F")) // the chip's holder was born a day later
        scan(vm)
        presentTag(activity) { vm.step.value == NfcScanStep.AUTH_ERROR }
        assertEquals(NfcScanStep.AUTH_ERROR, vm.step.value)
        // Retry returns to the MRZ step and reopens the camera, so a new MRZ can be read.
        vm.retryClicked()
        assertEquals(NfcScanStep.MRZ, vm.step.value)
        assertTrue(vm.cameraOpened.value)
    }

    @Test
    fun readErrorGoesToErrorAndTheTagCanBePresentedAgain() {
        val activity = launch()
        val vm = viewModel(activity)
        scan(vm)
        // With the property cleared the chip cannot be read, which drives the ERROR step rather
        // than AUTH_ERROR.
        System.clearProperty(PassportNfcScanner.PASSPORT_PROPERTY)
        presentTag(activity) { vm.step.value == NfcScanStep.ERROR }
        assertEquals(NfcScanStep.ERROR, vm.step.value)
        // Restores the path; the same activity accepts a second tag and now finishes with
        // RESULT_OK.
        System.setProperty(PassportNfcScanner.PASSPORT_PROPERTY, File(app.cacheDir, "passport/passport.properties").path)
        presentTag(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun backFromTheChipStepReturnsToMrzAndBackAtMrzCancels() {
        val vm = viewModel(launch())
        scan(vm)
        // Back is consumed at the chip step (true) and returns to MRZ with the camera open.
        assertTrue(vm.backPressed())
        assertEquals(NfcScanStep.MRZ, vm.step.value)
        assertTrue(vm.cameraOpened.value)
        // On a fresh screen at the MRZ step, back is not consumed, so the activity finishes as
        // cancelled.
        val activity = launch()
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun forceCloseClosesTheScreen() {
        val activity = launch()
        // forceClose takes only the application context, yet it closes the running screen.
        NfcPassportScannerActivity.forceClose(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class NfcPassportViewModelRulesTest {
    /**
     * Builds the view model directly from its use cases, with no activity, to test its rules in
     * isolation.
     */
    private fun vm() = NfcPassportViewModel(
        io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase(RuntimeEnvironment.getApplication()),
        io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase(PassportNfcScanner()),
        io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase(
            io.gallero.sdk.persistence.NfcPassportFileStorage(RuntimeEnvironment.getApplication()),
            io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor(RuntimeEnvironment.getApplication())),
        null, MRZScanner(), io.gallero.sdk.ui.coroutines.DispatchersProvider())

    /**
     * n fills two digits of the document number, so each value of n gives a different MRZ.
     */
    private fun line(n: Int) = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL8989${n}C36UTO7408122F1204159ZE184226B<<<<<10"

    @Test
    fun theLastFourUnconfirmedFramesAreKept() {
        val vm = vm()
        // Six distinct MRZs with their check digits removed, so none can be confirmed.
        for (n in 10..15) vm.mrzCodeScanned(FrameHandlerResult.Success(MRZScanner().recognizeMRZText(line(n)).copy(
            checkDigits = emptyList())))
        shadowOf(Looper.getMainLooper()).idle()
        // Only KEPT_ACCUMULATED_FRAMES_COUNT of the six results are kept, and the step stays MRZ.
        assertEquals(NfcPassportViewModel.KEPT_ACCUMULATED_FRAMES_COUNT, vm.accumulatedResults.size)
        assertEquals(NfcScanStep.MRZ, vm.step.value)
    }

    @Test
    fun anMrzWithoutItsDatesLeavesTheCameraOpen() {
        val vm = vm()
        vm.cameraOpened.value = true
        // Drops the DateOfExpiry field from an otherwise valid result.
        val noDates = MRZScanner().recognizeMRZText(line(90)).let { r -> r.copy(fields = r.fields.filter { it.name != io.gallero.mrzscanner.model.MRZFieldName.DateOfExpiry }) }
        repeat(2) { vm.mrzCodeScanned(FrameHandlerResult.Success(noDates)) }
        shadowOf(Looper.getMainLooper()).idle()
        // Even reported twice, the result leaves the step at MRZ and keeps the camera open.
        assertEquals(NfcScanStep.MRZ, vm.step.value)
        assertTrue(vm.cameraOpened.value)
    }
}
