/*
 * A FrameLayout that hosts a document scanner camera preview with cancel, save, shutter, flash,
 * auto-snap and multi-page controls, plus a camera-permission placeholder overlay. Button clicks
 * go to an ICameraView.ViewModel or an IPermissionViewModel. The view models' flows are collected
 * in the view tree's lifecycle scope and pushed into the scanner's view controller, polygon
 * configuration and buttons. Per-frame contour detection results go back into the view model as a
 * detection status, which returns through a flow to drive timed user-guidance hints. Both attach
 * methods must run before any button is clicked, because the listeners read lateinit fields, and
 * subscriptions happen only if a lifecycle owner is found from this view at that time.
 */
package io.gallero.sdk.ui.view.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.transition.Slide
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.docdetection.ui.IDocumentScannerViewCallback
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 *  A composite view based on a document scanner view. Changes its behavior with respect to the given [ICameraView.ViewModel] and a [IPermissionViewModel].
 *  Design contains common camera controls and an overlay for checking the camera permission state.
 */
class DocumentScannerCameraView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), ICameraView {

    // Status whose hint is currently shown. showUserGuidance compares against it so a repeated
    // status neither rewrites the text nor restarts the hide timer. Every path that hides the hint
    // resets it to null, so the same status can be shown again later.
    private var previousDetectionStatus: DetectionStatus? = null

    // Assigned in attachViewModel. Click listeners, flow handlers and scanner callbacks all read
    // it, so using any of them earlier throws UninitializedPropertyAccessException.
    private lateinit var viewModel: ICameraView.ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel

    /** Format string for the page count on the save button; empty uses the default plural text. */
    var pageText: String = ""

    /** Format string for the content description of the save button. */
    var pageTextContentDescription: String = ""

    /** Show this text if the detected document is too dark.  */
    var hintTooDark: String = ""

    /** Show this text if the detected document is too noisy.  */
    var hintTooNoisy: String = ""

    /** Show this text if nothing is detected.  */
    var hintNothingDetected: String = ""

    /** Show this text if the detected document has a bad aspect ratio. */
    var hintBadAspectRatio: String = ""

    /**
     * Show this text if the detected document has bad angles.
     */
    var hintBadAngles: String = ""

    /**
     * Show this text if the detected document is too small.
     */
    var hintTooSmall: String = ""

    /** Show this text if the document is detected well and the camera should be held still.  */
    var hintDontMove: String = ""

    // Inflated in init and attached to this view, so the layout's widgets become children of this
    // FrameLayout. permissionBinding refers to the placeholder layout nested inside it.
    var binding: GalleroSdkCameraViewBinding
    var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

    // Created with the constructing thread's Looper, normally the main thread for a view. It only
    // runs hideHintRunnable, so clearing all its callbacks cancels a pending hide.
    private val hintHandler = Handler()
    // Runs HINT_DELAY_MS after displayHint. Clearing previousDetectionStatus lets a later call
    // with the same status display the hint again instead of being skipped as a repeat.
    private val hideHintRunnable = {
        binding.hint.visibility = View.GONE
        previousDetectionStatus = null
    }

    // The four flags that together decide the capture mode. They are combined into one value so
    // that updateCameraMode always works from a matching set whenever any of them changes.
    private data class CameraViewState(
        val autoSnapping: Boolean,
        val forceUserGuidance: Boolean,
        val pictureProcessing: Boolean,
        val multiPage: Boolean
    )

    // Wires each control to its view model action. The shutter button is not wired here; it gets
    // its listener only in onCameraOpen.
    init {
        binding = GalleroSdkCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        permissionBinding = binding.cameraPermissionView

        binding.run {
            cancelBtn.setOnClickListener { viewModel.onCancelClicked() }
            saveBtn.setOnClickListener { viewModel.onSavePagesClicked() }
            autoSnapBtn.setOnClickListener { viewModel.onAutoSnappingClicked() }
            multiPageBtn.setOnClickListener { viewModel.onMultiPageClicked() }
            flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        }

        permissionBinding.run {
            enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }
        }

        /**
         * The flash button is removed from the layout on devices that report no camera flash and
         * shown on all others.
         */
        binding.flashBtn.visibility = if (context.packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        )
            View.VISIBLE else View.GONE
    }

    // Disables the shutter so it cannot be pressed twice. It is enabled again only when
    // updateCameraMode runs with pictureProcessing false.
    private fun makeSnap() {
        binding.run {
            shutterBtn.isEnabled = false
            documentScannerView.getViewController().takePicture(false)
        }
    }

    // Closes the camera whenever the view leaves its window. The flow collectors are not stopped
    // here; they live as long as the lifecycle scope.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.run {
            documentScannerView.getViewController().closeCamera()
        }
    }

    fun initCameraView(cameraUiSettings: CameraUiSettings) {
        binding.run {
            documentScannerView.initCamera(cameraUiSettings)
        }
    }

    // The model is stored first because both the detector callbacks and the flow handlers
    // dereference this.viewModel.
    override fun attachViewModel(viewModel: ICameraView.ViewModel) {
        this.viewModel = viewModel
        setContourDetector(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    // This and the next two overrides forward their settings straight to the scanner view's camera
    // configuration.
    override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        binding.documentScannerView.getCameraConfiguration().setCameraPreviewMode(cameraPreviewMode)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        binding.documentScannerView.getCameraConfiguration().setCameraOrientationMode(cameraOrientationMode)
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.documentScannerView.getCameraConfiguration().setCameraModule(cameraModule)
    }

    // If no lifecycle owner is found, nothing is collected and the permission overlay keeps the
    // visibility it has in the layout.
    private fun subscribePermissionViewModel(model: IPermissionViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { coroutine ->
            model.cameraPermissionGranted
                .onEach {
                    updateCameraPermissionView(it)
                }.launchIn(coroutine)
        }
    }

    // Each flow is collected in its own coroutine in the lifecycle scope, and all of them are
    // cancelled together when that scope ends.
    private fun subscribeViews(model: ICameraView.ViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { coroutine ->
            model.cameraOpened
                .onEach {
                    // true resumes the controller and false pauses it, following the view model's
                    // opened state.
                    if (it) {
                        binding.documentScannerView.getViewController().onResume()
                    } else {
                        binding.documentScannerView.getViewController().onPause()
                    }
                }.launchIn(coroutine)

            model.stopNewFrames
                .onEach {
                    // Frame processing is also switched by updateCameraMode and
                    // updateAutoSnappingState, so whichever of these runs last decides the state.
                    binding.documentScannerView.getViewController().setFrameProcessingEnabled(!it)
                }.launchIn(coroutine)

            model.flash.onEach {
                updateFlashState(it)
            }.launchIn(coroutine)

            model.multiPage.onEach {
                updateMultiPageState(it)
            }.launchIn(coroutine)

            // combine emits only after each of the four flows has produced a value, and then again
            // on every change to any one of them.
            combine(
                model.autoSnapping,
                model.forceUserGuidance,
                model.pictureProcessing,
                model.multiPage,
            ) { autoSnapping, forceUserGuidance, pictureProcessing, multiPage ->
                CameraViewState(
                    autoSnapping = autoSnapping,
                    forceUserGuidance = forceUserGuidance,
                    pictureProcessing = pictureProcessing,
                    multiPage = multiPage
                )
            }.onEach {
                updateCameraMode(it)
            }.launchIn(coroutine)


            // Posting to the hint view's queue runs showUserGuidance on a later pass of the UI
            // thread instead of inside the collector.
            combine(
                model.autoSnapping,
                model.forceUserGuidance,
                model.detectionStatus
            ) { autoSnapping, forceUserGuidance, result ->
                binding.hint.post {
                    showUserGuidance(result, autoSnapping, forceUserGuidance)
                }
            }.launchIn(coroutine)

            model.snappedPagesCount
                .onEach {
                    updateSaveBtn(it)
                }.launchIn(coroutine)

            // A null sensitivity leaves the controller's current setting unchanged.
            model.autosnapSensitivity.onEach {
                if (it != null) {
                    binding.documentScannerView.getViewController().setAutoSnappingSensitivity(it)
                }
            }.launchIn(coroutine)

            model.ignoreBadAspectRatio.onEach {
                binding.documentScannerView.getViewController().setIgnoreBadAspectRatio(it)
            }.launchIn(coroutine)

            // A snap request is acted on only after onCameraOpen has given the shutter its
            // listener; requests that arrive earlier are dropped.
            model.snapEvent.onEach {
                if (binding.shutterBtn.hasOnClickListeners()) {
                    makeSnap()
                }
            }.launchIn(coroutine)
        }
    }

    // Example: pageText "%d pages" with count 3 gives "3 pages". With pageText empty, the plural
    // resource uses 3 both as its quantity and as its format argument. An empty description format
    // clears the content description, and a count of 0 hides the button.
    @SuppressLint("SetTextI18n")
    private fun updateSaveBtn(count: Int) {
        binding.saveBtn.text = if (pageText == "") {
            resources.getQuantityString(
                R.plurals.snapped_pages_count,
                count, count
            )
        } else {
            String.format(pageText, count)
        }

        if (pageTextContentDescription.isEmpty()) {
            binding.saveBtn.contentDescription = null
        } else {
            binding.saveBtn.contentDescription = String.format(pageTextContentDescription, count)
        }

        binding.saveBtn.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    private fun updateCameraPermissionView(permissionGranted: Boolean) {
        if (permissionGranted) {
            permissionBinding.cameraPermissionView.visibility = View.GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }

    // While a picture is processing, every control is disabled, frame processing and auto-snap are
    // turned off, the polygon and hint are hidden, and the shutter slides out. Afterwards the
    // auto-snap state is restored, which turns frame processing back on only if auto-snap or
    // forced guidance is on.
    private suspend fun updateCameraMode(state: CameraViewState) {
        binding.run {
            progressView.visibility = if (state.pictureProcessing) View.VISIBLE else View.GONE

            flashBtn.isEnabled = !state.pictureProcessing
            autoSnapBtn.isEnabled = !state.pictureProcessing
            multiPageBtn.isEnabled = !state.pictureProcessing
            shutterBtn.isEnabled = !state.pictureProcessing
            saveBtn.isEnabled = !state.pictureProcessing

            if (state.pictureProcessing) {
                documentScannerView.getViewController().setFrameProcessingEnabled(false)
                documentScannerView.getViewController().setAutoSnappingEnabled(false)
                fadeAnimationView.startProgressAnimation()
                documentScannerView.getPolygonConfiguration().setPolygonViewVisible(false)
                hint.visibility = View.GONE
                // The transition must begin before the visibility change so that the Slide
                // animates the shutter going out.
                TransitionManager.beginDelayedTransition(
                    cameraRootLayout,
                    Slide().apply {
                    }
                )
                shutterBtn.visibility = View.GONE
            } else {
                fadeAnimationView.stopProgressAnimation()

                updateAutoSnappingState(state.autoSnapping, state.forceUserGuidance)

                // Reads the flow's current value rather than state.multiPage; both come from the
                // same flow. This also restores the checked state that updateMultiPageState skips
                // while the camera is closed.
                multiPageBtn.isChecked = viewModel.multiPage.value
                cameraTopToolbar.visibility = View.VISIBLE
                documentScannerView.getViewController().continuousFocus()
                documentScannerView.getViewController().startPreview()

                // If the view model hides the shutter, it keeps whatever visibility it had before,
                // which is GONE after any processing phase.
                if (!viewModel.shutterButtonHidden) {
                    TransitionManager.beginDelayedTransition(
                        cameraRootLayout,
                        Slide().apply {
                        }
                    )
                    shutterBtn.visibility = View.VISIBLE
                }
            }
        }
    }

    // Ignored while the camera is not open. onCameraOpen calls this again with the current flash
    // value, so a change made before opening is still applied.
    private fun updateFlashState(isActivated: Boolean) {
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = isActivated
            binding.documentScannerView.getViewController().useFlash(isActivated)
        }
    }

    // Like flash, ignored while the camera is closed; updateCameraMode sets the checked state
    // again once processing ends.
    private fun updateMultiPageState(isActivated: Boolean) {
        if (viewModel.cameraOpened.value) {
            binding.multiPageBtn.isChecked = isActivated
        }
    }

    // The frame handler returns false after every frame. A successful result updates the view
    // model's detection status, and any failure is reported to the view model as an invalid
    // license.
    private fun setContourDetector(detector: ContourDetector) {
        with(binding) {
            documentScannerView.initDetectionBehavior(detector, { frameHandlerResult ->
                when (frameHandlerResult) {
                    is FrameHandlerResult.Success<ContourDetectorFrameHandler.DetectedFrame> -> {
                        viewModel.updateDetectionStatus(frameHandlerResult.value.detectionStatus)
                    }
                    is FrameHandlerResult.Failure -> {
                        viewModel.onLicenseInvalid()
                    }
                }
                false
            }, object : IDocumentScannerViewCallback {
                override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                    this@DocumentScannerCameraView.onPictureTaken(image, captureInfo)
                }

                // Applies the shutter sound and flash settings, tells the view model the camera is
                // open, and then waits TAKE_PICTURE_BTN_DELAY_MILLIS before giving the shutter a
                // click listener. Until then, shutter taps and snap events do nothing.
                override fun onCameraOpen() {
                    val cameraConfiguration = documentScannerView.getCameraConfiguration()
                    cameraConfiguration.setShutterSound(viewModel.shutterSoundEnabled.value)
                    updateFlashState(viewModel.flash.value)
                    viewModel.onCameraOpened()
                    documentScannerView.postDelayed({
                        shutterBtn.setOnClickListener { makeSnap() }
                    }, TAKE_PICTURE_BTN_DELAY_MILLIS)
                }
            })
        }
    }

    // The polygon is shown and frames are processed when either auto-snap or forced guidance is
    // on. Auto-snap progress is drawn only when auto-snap itself is on.
    private suspend fun updateAutoSnappingState(
        isActivated: Boolean,
        forceUserGuidance: Boolean
    ) {

        binding.run {
            autoSnapBtn.isChecked = isActivated
            documentScannerView.getPolygonConfiguration().setPolygonViewVisible(isActivated || forceUserGuidance)
            documentScannerView.getPolygonConfiguration().setPolygonAutoSnapProgressEnabled(isActivated)
            documentScannerView.getViewController().setFrameProcessingEnabled(isActivated || forceUserGuidance)
            if (isActivated) {
                shutterBtn.showAutoButton()
                // Auto-snap turns on only after one second (1000 ms from the conversion). It
                // re-reads the button's checked state at that point, so if auto-snap is switched
                // off within that second, it stays off.
                findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    delay(TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS))
                    documentScannerView.getViewController().setAutoSnappingEnabled(autoSnapBtn.isChecked)
                }
            } else {
                shutterBtn.showManualButton()
                documentScannerView.getViewController().setAutoSnappingEnabled(false)
            }
        }
    }

    // Example: autoSnapping true, status ERROR_TOO_DARK and previous null sets hintTooDark, or the
    // theme's too-dark text, shows it, and hides it 5000 ms later. A second ERROR_TOO_DARK then
    // changes nothing. With manual snapping and no forced guidance, hints are always hidden.
    private fun showUserGuidance(
        result: DetectionStatus?,
        autoSnapping: Boolean,
        forceUserGuidance: Boolean,
    ) {
        if (manualSnapGuidanceStatusOk(autoSnapping, forceUserGuidance, result)) {
            hideHint()
            previousDetectionStatus = null
        } else if (manualSnapNoGuidance(autoSnapping, forceUserGuidance)) {
            hideHint()
            previousDetectionStatus = null
        } else if (previousDetectionStatus != result) {
            // Cancels the pending hide of the previous hint so the new one stays visible for a
            // full HINT_DELAY_MS.
            hintHandler.removeCallbacksAndMessages(null) // Needs to update hint message
            when (result) {
                DetectionStatus.OK ->
                    if (hintDontMove == "") {
                        binding.hint.setText(context.styledResourceId(R.attr.dont_move_hint))
                    } else {
                        binding.hint.text = hintDontMove
                    }
                DetectionStatus.OK_BUT_TOO_SMALL ->
                    if (hintTooSmall == "") {
                        binding.hint.setText(context.styledResourceId(R.attr.too_small_hint))
                    } else {
                        binding.hint.text = hintTooSmall
                    }
                DetectionStatus.OK_BUT_BAD_ANGLES ->
                    if (hintBadAngles == "") {
                        binding.hint.setText(context.styledResourceId(R.attr.bad_angles_hint))
                    } else {
                        binding.hint.text = hintBadAngles
                    }
                // When the view model ignores bad aspect ratios, this status is treated like OK
                // and shows the don't-move hint.
                DetectionStatus.OK_BUT_BAD_ASPECT_RATIO ->
                if (viewModel.ignoreBadAspectRatio.value) {
                    if (hintDontMove == "") {
                        binding.hint.setText(context.styledResourceId(R.attr.dont_move_hint))
                    } else {
                        binding.hint.text = hintDontMove
                    }
                } else {
                    if (hintBadAspectRatio == "") {
                        binding.hint.setText(context.styledResourceId(R.attr.bad_aspect_ratio_hint))
                    } else {
                        binding.hint.text = hintBadAspectRatio
                    }
                }
                DetectionStatus.ERROR_NOTHING_DETECTED -> {
                    if (hintNothingDetected == "") {
                        binding.hint.setText(context.styledResourceId(R.attr.nothing_detected_hint))
                    } else {
                        binding.hint.text = hintNothingDetected
                    }
                }
                DetectionStatus.ERROR_TOO_NOISY -> {
                    if (hintTooNoisy == "") {
                        binding.hint.setText(context.styledResourceId(R.attr.too_noisy_hint))
                    } else {
                        binding.hint.text = hintTooNoisy
                    }
                }
                DetectionStatus.ERROR_TOO_DARK -> {
                    if (hintTooDark == "") {
                        binding.hint.setText(context.styledResourceId(R.attr.too_dark_hint))
                    } else {
                        binding.hint.text = hintTooDark
                    }
                }
                else -> {
                    // Any other status, including null, hides the hint and returns before
                    // previousDetectionStatus is set, so no hide is scheduled.
                    hideHint()
                    previousDetectionStatus = null
                    return
                }
            }
            previousDetectionStatus = result
            displayHint(result)
        }
    }

    /** Resolves the resource id the given theme attribute points to, or 0. */
    private fun Context.styledResourceId(attr: Int): Int {
        // The TypedArray is recycled in finally, so it is released even if reading it throws.
        val array = obtainStyledAttributes(intArrayOf(attr))
        try {
            return array.getResourceId(0, 0)
        } finally {
            array.recycle()
        }
    }

    // True only for manual snapping with forced guidance and a status good enough to snap: OK, or
    // a bad aspect ratio while aspect ratio is ignored. In that case no hint is shown.
    private fun manualSnapGuidanceStatusOk(
        autoSnapping: Boolean,
        forceUserGuidance: Boolean,
        result: DetectionStatus?
    ) = !autoSnapping && forceUserGuidance && when (result) {
        DetectionStatus.OK -> true
        DetectionStatus.OK_BUT_BAD_ASPECT_RATIO -> viewModel.ignoreBadAspectRatio.value
        else -> false
    }

    private fun hideHint() {
        binding.hint.text = ""
        binding.hint.visibility = View.GONE
    }

    private fun displayHint(detectionStatus: DetectionStatus?) {
        // Makes the hint visible, announces its text to accessibility services, and schedules the
        // automatic hide.
        binding.hint.visibility = View.VISIBLE
        binding.hint.announceForAccessibility(binding.hint.text)
        hintHandler.postDelayed(hideHintRunnable, HINT_DELAY_MS)
    }

    private fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
        // Hands the captured image bytes and capture info to the view model, which owns page
        // handling.
        viewModel.pageSnapped(image, captureInfo)
    }

    // Manual snapping without forced guidance means no hints are shown at all.
    private fun manualSnapNoGuidance(autoSnapping: Boolean, forceUserGuidance: Boolean) =
        !autoSnapping && !forceUserGuidance

    companion object {
        /**
         * A shown hint hides itself after 5000 ms. The shutter becomes usable 1000 ms after the
         * camera opens.
         */
        private const val HINT_DELAY_MS = 5000L
        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
    }
}
