/*
 * Robolectric tests for WorkflowScannerActivity. launch packs a Workflow of steps, a
 * WorkflowScannerConfiguration and a map from custom step classes to scanner classes through
 * ResultContract.createIntent. Most tests bypass the camera and push results into the fragment's
 * workflowCameraViewModel: onNewDetectionResult for live results and pageSnapped for captured
 * pictures. They then poll the last value in currentStep's replay cache until the workflow
 * advances or the activity finishes. Snapped pages land in draft storage first. The tests check
 * that drafts reach main page storage on success and are deleted after a failed validation or a
 * cancel. Other tests cover the licence gate on a real preview frame, configuration keys reaching
 * views, parcel round trips, the permission placeholder and camera reopening after a stop.
 */
package io.gallero.sdk.ui.view.workflow

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.widget.Toast
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.R
import io.gallero.sdk.TestImages
import io.gallero.sdk.waitFor
import io.gallero.sdk.barcode.BarcodeFrames
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.exceptions.rtuui.workflow.WorkflowsConfigurationException
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.ui.entity.workflow.BarCodeWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ContourDetectorWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.DisabilityCertificateWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.MachineReadableZoneWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDisabilityCertificateWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDocumentPageWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.DetectedFrameData
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams
import java.io.ByteArrayOutputStream
import kotlinx.parcelize.Parcelize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkflowScannerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pageStep = ScanDocumentPageWorkflowStep(title = "Page")
    /**
     * Only QR codes are accepted by this step.
     */
    private val codeStep = ScanBarCodeWorkflowStep(title = "Code", acceptedCodeTypes = listOf(BarcodeFormat.QR_CODE))
    private val mrzStep = ScanMachineReadableZoneWorkflowStep(title = "MRZ")
    private val mrzText = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10"

    /**
     * A custom step type, parcelable like the built-in steps, that the factory can only serve
     * through the scanner map passed at launch.
     */
    @Parcelize
    data class SignatureStep(override val title: String = "Sign") : WorkflowStep(title = title)

    /**
     * Returns null from both hooks, so it never produces a result; it only shows that the factory
     * instantiates the mapped class.
     */
    class SignatureScanner(context: android.content.Context, step: WorkflowStep) : WorkflowScanner(context, step) {
        override fun scanOnCameraFrame(previewFrame: FrameHandler.Frame): WorkflowStepResult? = null
        override fun scanOnCapturedImage(image: ByteArray, orientation: Int, rectOfInterest: RectF?): WorkflowStepResult? = null
    }

    @Before
    fun start() {
        GalleroSDKInitializer().initialize(app)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The default workflow is page, then code, then MRZ; the scanner map is empty unless a test
     * supplies one.
     */
    private fun launch(
        workflow: Workflow = Workflow(listOf(pageStep, codeStep, mrzStep)),
        configuration: WorkflowScannerConfiguration = WorkflowScannerConfiguration(),
        scanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = hashMapOf()
    ): WorkflowScannerActivity = Robolectric.buildActivity(WorkflowScannerActivity::class.java,
        WorkflowScannerActivity.ResultContract().createIntent(app, WorkflowScannerActivity.InputParams(configuration, workflow, scanners)))
        .setup().get().also { idle() }

    /**
     * The cast throws if no fragment carries the tag, failing the test early.
     */
    private fun fragment(activity: WorkflowScannerActivity) =
        activity.supportFragmentManager.findFragmentByTag(WorkflowCameraFragment.TAG) as WorkflowCameraFragment

    private fun view(activity: WorkflowScannerActivity): WorkflowCameraView =
        fragment(activity).requireView().findViewById(R.id.workflowCameraView)

    private fun jpeg(bitmap: Bitmap) = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()

    private fun result(activity: Activity) =
        WorkflowScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

    /**
     * Draft pages are read from the activity's own component, the same storage the view model
     * writes to.
     */
    private fun drafts(activity: WorkflowScannerActivity) = activity.component.draftPageFileStorage().getStoredPages()

    /** The page step: a good live detection, then the snapped page. */
    private fun snapPage(activity: WorkflowScannerActivity) {
        // First runs the factory's page scanner on a 200×160 NV21 frame of the test page and
        // asserts an OK detection. It feeds that detection to the view model, so the snap that
        // follows comes after a good live detection with a polygon.
        val vm = fragment(activity).workflowCameraViewModel
        val live = vm.workflowScannersFactory.scannerForStep(pageStep)
            .scanOnCameraFrame(FrameHandler.Frame(TestImages.nv21(TestImages.page()), 200, 160, 0)) as ContourDetectorWorkflowStepResult
        assertEquals(DetectionStatus.OK, live.detectionStatus)
        vm.onNewDetectionResult(DetectedFrameData(live.detectionStatus, live.polygon!!, workflowStepResult = live))
        idle()
        vm.pageSnapped(jpeg(TestImages.page()), CaptureInfo(0))
    }

    @Test
    fun workflowMeetsTheLicenceGateWith501() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The finder title shows the first step's title; a single preview frame then reaches the
        // licence gate.
        val activity = launch(configuration = WorkflowScannerConfiguration().apply { setSuccessBeepEnabled(false) })
        assertEquals("Page", view(activity).binding.finderTitle.text.toString())
        view(activity).binding.galleroCameraView.deliverPreviewFrame()
        waitFor(20_000) { activity.isFinishing }
        assertTrue(result(activity).isLicenseInvalid)
    }

    @Test
    fun stepsFinishOnSnappedPageAndLiveResultsAndPagesMoveToMainStorage() {
        val activity = launch()
        val vm = fragment(activity).workflowCameraViewModel
        snapPage(activity)
        // The snapped page ends the page step: the step moves to the barcode step and one draft
        // page is stored.
        waitFor(20_000) { vm.currentStep.replayCache.last() == codeStep }
        assertEquals(1, drafts(activity).size)
        // The shutter button is checked only after picture processing ends.
        waitFor(20_000) { !vm.pictureProcessing.value }
        assertEquals(View.VISIBLE, view(activity).binding.shutterBtn.visibility)

        val frame = BarcodeFrames.luma(320, 240, BarcodeFrames.Code(com.google.zxing.BarcodeFormat.QR_CODE, "WF-42", 60, 20, 200, 200))
        // The barcode engine sits behind the licence gate: the test decodes the frame by the engine's own rule.
        val code = BarCodeWorkflowStepResult(codeStep, barcodeResults = GalleroBarcodeDetector.decode(frame, 320, 240, 0, null, GalleroBarcodeDetector.Config()))
        // A live result for the barcode step moves the workflow on to the MRZ step.
        vm.onNewDetectionResult(DetectedFrameData(workflowStepResult = code))
        waitFor(20_000) { vm.currentStep.replayCache.last() == mrzStep }

        val mrz = MachineReadableZoneWorkflowStepResult(mrzStep, mrzResult = MRZScanner().recognizeMRZText(mrzText))
        vm.onNewDetectionResult(DetectedFrameData(workflowStepResult = mrz))
        waitFor(20_000) { activity.isFinishing }

        val result = result(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Results come back in step order, one per step.
        assertEquals(listOf(pageStep, codeStep, mrzStep), result.result!!.map { it.step })
        assertEquals("WF-42", (result.result!![1] as BarCodeWorkflowStepResult).barcodeResults!!.barcodeItems.single().text)
        val page = result.result!![0].capturedPage!!
        // On success the page directory exists in main page storage and no drafts remain.
        assertTrue(activity.component.pageStorage().getPageDir(page.pageId).isDirectory)
        assertTrue(drafts(activity).isEmpty())
    }

    @Test
    fun aCertificatePhotoTakenSidewaysIsCutAtTheUprightFinder() {
        // As taken, the picture is turned by 90: the certificate in its left part is the top part upright.
        val photo = jpeg(TestImages.page(400, 300, 40, 65, 160, 235))
        // The factory is built directly with nulls, without an activity. The rectangle of interest
        // spans 0.1 to 0.9 across and 0.05 to 0.45 down, the upper part once the 90 orientation is
        // applied.
        val result = WorkflowScannersFactory(app, null, null).scannerForStep(ScanDisabilityCertificateWorkflowStep())
            .scanOnCapturedImage(photo, 90, RectF(0.1f, 0.05f, 0.9f, 0.45f)) as DisabilityCertificateWorkflowStepResult
        assertTrue(result.mcResult!!.recognitionSuccessful)
    }

    @Test
    fun aPageThatFailsTheStepsValidationShowsTheErrorDeletesItsDraftAndRestartsTheStep() {
        // Validation rejects every result with code 1 and the message the test waits for as a
        // toast.
        val strict = pageStep.copy(workflowStepValidation = { WorkflowStepError(1, "Too blurry") })
        val activity = launch(Workflow(listOf(strict, mrzStep)))
        val vm = fragment(activity).workflowCameraViewModel
        vm.pageSnapped(jpeg(TestImages.page()), CaptureInfo(0))
        waitFor(20_000) { ShadowToast.getTextOfLatestToast() == "Too blurry" }
        waitFor(20_000) { !vm.pictureProcessing.value }
        // After the rejection the draft is gone, the step stays the same and errorProcessing is
        // set.
        assertTrue(drafts(activity).isEmpty())
        assertEquals(strict, vm.currentStep.replayCache.last())
        assertTrue(vm.errorProcessing.value)
    }

    @Test
    fun aLiveResultIsTakenOnlyWhenTheStepAcceptsIt() {
        // Accepts a result only if MRZ recognition succeeded, otherwise returns error 2.
        val picky = mrzStep.copy(workflowStepValidation = { r -> if (r.mrzResult!!.recognitionSuccessful) null else WorkflowStepError(2, "Unreadable") })
        val activity = launch(Workflow(listOf(picky, codeStep)))
        val vm = fragment(activity).workflowCameraViewModel
        vm.onNewDetectionResult(DetectedFrameData(workflowStepResult = MachineReadableZoneWorkflowStepResult(picky, mrzResult = MRZScanner().recognizeMRZText("no zone"))))
        // Nothing can be polled for when the step must stay put, so the test waits a fixed 200 ms
        // and drains the looper before checking.
        Thread.sleep(200)
        idle()
        assertEquals(picky, vm.currentStep.replayCache.last())
        // A readable MRZ passes validation and the step moves on to the barcode step.
        vm.onNewDetectionResult(DetectedFrameData(workflowStepResult = MachineReadableZoneWorkflowStepResult(picky, mrzResult = MRZScanner().recognizeMRZText(mrzText))))
        waitFor(20_000) { vm.currentStep.replayCache.last() == codeStep }
    }

    @Test
    fun aFrameThatCannotBeSavedLeavesTheStepToTheNextFrame() {
        // This step also wants the live frame saved as a page, so a result with no frame data
        // cannot finish it.
        val video = mrzStep.copy(wantsVideoFramePage = true)
        val activity = launch(Workflow(listOf(video, codeStep)))
        val vm = fragment(activity).workflowCameraViewModel
        val mrz = { MachineReadableZoneWorkflowStepResult(video, mrzResult = MRZScanner().recognizeMRZText(mrzText)) }
        vm.onNewDetectionResult(DetectedFrameData(workflowStepResult = mrz()))     // an empty frame, which cannot be saved
        Thread.sleep(200)
        idle()
        // The same result with a 200×160 frame can be saved, so the step advances.
        vm.onNewDetectionResult(DetectedFrameData(frame = TestImages.nv21(TestImages.page()), frameWidth = 200, frameHeight = 160, workflowStepResult = mrz()))
        waitFor(20_000) { vm.currentStep.replayCache.last() == codeStep }
    }

    @Test
    fun everyConfigurationKeyReachesItsTarget() {
        // Calls every setter once, with values the assertions below can tell apart.
        val c = WorkflowScannerConfiguration().apply {
            setFlashEnabled(true); setDelayAfterFocusCompleteMs(700L); setAutoSnappingSensitivity(0.5f)
            setCameraPreviewMode(CameraPreviewMode.FIT_IN); setOrientationLockMode(CameraOrientationMode.PORTRAIT)
            setCameraModule(CameraModule.FRONT); setIgnoreBadAspectRatio(true); setAcceptedAngleScore(60.0); setAcceptedSizeScore(70.0)
            setImageScale(0.5f); setDocumentImageSizeLimit(800, 600); setFinderLineColor(Color.RED); setFinderBackgroundColor(Color.BLUE)
            setTitleTextColor(Color.GREEN); setMessageTextColor(Color.YELLOW); setPolygonColor(Color.CYAN); setPolygonColorOK(Color.MAGENTA)
            setPolygonLineWidth(7); setPolygonCornerRadius(9); setPolygonBackgroundColor(Color.DKGRAY); setDrawPolygonShadows(true)
            setPolygonBackgroundColorOK(Color.LTGRAY); setPolygonAutoSnapProgressColor(Color.RED); setPolygonAutoSnapProgressLineWidth(3)
            setPolygonAutoSnapProgressEnabled(false); setShutterButtonAutoOuterColor(1); setShutterButtonAutoInnerColor(2)
            setShutterButtonManualOuterColor(3); setShutterButtonManualInnerColor(4); setShutterSoundEnabled(false)
            setUserGuidanceBackgroundColor(Color.BLACK); setUserGuidanceTextColor(Color.WHITE); setTopBarBackgroundColor(Color.GRAY)
            setTopBarButtonsActiveColor(Color.RED); setTopBarButtonsInactiveColor(Color.BLUE); setBottomBarBackgroundColor(Color.GREEN)
            setCameraBackgroundColor(Color.BLACK); setHintBackgroundColor(Color.RED); setHintCornerRadius(5); setFlashButtonHidden(true)
            setCancelButtonTitle("Stop"); setCancelButtonIcon(R.drawable.gallero_ic_cancel); setTextHintOK("Hold"); setTextHintTooSmall("Closer")
            setTextHintBadAngles("Straight"); setTextHintBadAspectRatio("Turn"); setSuccessBeepEnabled(false); setCleanupOnCancel(false)
            setTextHintOffCenter("Center"); setTextHintNothingDetected("Nothing"); setTextHintTooNoisy("Noisy"); setTextHintTooDark("Dark")
            setEnableCameraExplanationText("Camera please"); setEnableCameraButtonTitle("Allow"); setUseButtonsAllCaps(false)
        }
        // The stored keys must equal the keys of all WorkflowScannerConfigurationParams values, so
        // a parameter left out of the block above fails here.
        assertEquals(WorkflowScannerConfigurationParams.values().map { it.key }.toSet(), c.cameraConfiguration.keys)
        val activity = launch(configuration = c)
        val view = view(activity)
        val b = view.binding
        val vm = fragment(activity).workflowCameraViewModel
        assertEquals(700L, b.galleroCameraView.delayAfterFocusCompleteMs)
        assertEquals(CameraPreviewMode.FIT_IN, b.galleroCameraView.previewMode)
        assertEquals(CameraModule.FRONT, b.galleroCameraView.cameraModule)
        // Polygon line colour, width, corner radius, fill and shadows are all read back from the
        // polygon view.
        assertEquals(listOf(Color.CYAN, 7, 9, Color.DKGRAY, true), with(b.polygonView) { listOf(strokeColor, strokeWidth, cornerRadius, fillColor, drawShadows) })
        assertEquals(listOf(1, 2, 3, 4), with(b.shutterBtn) { listOf(shutterButtonAutoOuterColor, shutterButtonAutoInnerColor, shutterButtonManualOuterColor, shutterButtonManualInnerColor) })
        assertEquals(listOf(Color.GREEN, Color.YELLOW, Color.WHITE), listOf(b.finderTitle.currentTextColor, b.finderMessage.currentTextColor, b.hint.currentTextColor))
        assertEquals(View.GONE, b.flashBtn.visibility)
        // The eight hint texts appear on the view in the same order as their setters.
        assertEquals(listOf("Hold", "Closer", "Straight", "Turn", "Center", "Nothing", "Noisy", "Dark"), with(view) {
            listOf(hintDontMove, hintTooSmall, hintBadAngles, hintBadAspectRatio, hintOffCenter, hintNothingDetected, hintTooNoisy, hintTooDark) })
        assertEquals("Camera please", view.permissionBinding.cameraPermissionDescription.text.toString())
        assertEquals("Allow", view.permissionBinding.enableCameraBtn.text.toString())
        assertFalse(view.permissionBinding.enableCameraBtn.isAllCaps)
        // The top bar background colour is applied to the window's status bar.
        assertEquals(Color.GRAY, activity.window.statusBarColor)
        // Flash on, shutter sound off and ignoreBadAspectRatio on, as set above.
        assertEquals(listOf(true, false, true), listOf(vm.flash.value, vm.shutterSoundEnabled.value, vm.ignoreBadAspectRatio.value))
    }

    @Test
    fun cancelDeletesTheDraftPagesAndReturnsCancelled() {
        val activity = launch()
        snapPage(activity)
        // Cancel is clicked only after the draft exists and processing has stopped, so there is a
        // draft to delete.
        waitFor(20_000) { drafts(activity).size == 1 && !fragment(activity).workflowCameraViewModel.pictureProcessing.value }
        view(activity).binding.cancelView.binding.cancelBtn.performClick()
        waitFor(20_000) { activity.isFinishing }
        // Polled separately, as deletion may finish after the activity starts finishing.
        waitFor(20_000) { drafts(activity).isEmpty() }
        assertEquals(Activity.RESULT_CANCELED, result(activity).resultCode)
    }

    @Test
    fun flashForceCloseAndCustomStepTypes() {
        val custom = SignatureStep()
        // The map routes SignatureStep to SignatureScanner, which the factory then returns.
        val activity = launch(Workflow(listOf(custom)), scanners = hashMapOf(SignatureStep::class.java to SignatureScanner::class.java))
        val vm = fragment(activity).workflowCameraViewModel
        assertTrue(vm.workflowScannersFactory.scannerForStep(custom) is SignatureScanner)
        // An anonymous step type with no mapping makes scannerForStep throw
        // WorkflowsConfigurationException; if nothing is thrown the value is null and the next
        // assertion fails.
        val unknown = try { vm.workflowScannersFactory.scannerForStep(object : WorkflowStep() { override fun writeToParcel(p: android.os.Parcel, f: Int) {}; override fun describeContents() = 0 }); null } catch (e: WorkflowsConfigurationException) { e }
        assertNotNull(unknown)
        // Clicking the flash button turns the view model's flash on.
        view(activity).binding.flashBtn.performClick()
        idle()
        assertTrue(vm.flash.value)
        WorkflowScannerActivity.forceClose(app)
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aWorkflowWithItsStepsDefaultValidationsTravelsThroughAParcel() {
        // Writes the workflow, rewinds to position 0 and reads it back with Workflow's class
        // loader.
        val parcel = android.os.Parcel.obtain()
        parcel.writeParcelable(Workflow(listOf(pageStep, codeStep, mrzStep)), 0)
        parcel.setDataPosition(0)
        val read = parcel.readParcelable<Workflow>(Workflow::class.java.classLoader)!!
        assertEquals(listOf("Page", "Code", "MRZ"), read.steps.map { it.title })
        // After the round trip, the barcode step's default validation still accepts an empty
        // result by returning null.
        assertEquals(null, read.steps[1].workflowStepValidation(BarCodeWorkflowStepResult(read.steps[1])))
    }

    @Test
    fun thePermissionPlaceholderShowsUntilTheCameraIsAllowed() {
        val activity = launch()
        val placeholder = view(activity).permissionBinding.cameraPermissionView
        // Without the permission the placeholder is shown and the camera stays closed.
        assertEquals(View.VISIBLE, placeholder.visibility)
        assertFalse(fragment(activity).workflowCameraViewModel.cameraOpened.value)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Delivers the permission result with grant value 0, PackageManager.PERMISSION_GRANTED, as
        // if the user had allowed it.
        activity.onRequestPermissionsResult(2726, arrayOf(Manifest.permission.CAMERA), intArrayOf(0))
        idle()
        assertEquals(View.GONE, placeholder.visibility)
        assertTrue(fragment(activity).workflowCameraViewModel.cameraOpened.value)
    }

    @Test
    fun theCameraOpensAgainWhenTheScreenComesBack() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The controller is kept, not just the activity, so the test can step the lifecycle below.
        val screen = Robolectric.buildActivity(WorkflowScannerActivity::class.java, WorkflowScannerActivity.ResultContract()
            .createIntent(app, WorkflowScannerActivity.InputParams(WorkflowScannerConfiguration(), Workflow(listOf(pageStep)), hashMapOf()))).setup()
        idle()
        val vm = fragment(screen.get()).workflowCameraViewModel
        // Pausing and stopping the screen closes the camera.
        screen.pause().stop()
        idle()
        assertFalse(vm.cameraOpened.value)
        // Restarting and resuming opens it again without a new permission request.
        screen.restart().start().resume()
        idle()
        assertTrue(vm.cameraOpened.value)
    }
}
