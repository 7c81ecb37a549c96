/*
 * Runs the camera screen for one step of a multi-step scanning workflow. It hosts the camera
 * container, a frame handler that runs detection on preview frames, and an auto-snapping
 * controller, and it drives them from the flows of an attached view model. Preview results go
 * through the result handler, which shows guidance hints and forwards them to the view model.
 * Captured pictures go to the view model's pageSnapped. Call order matters: initCameraView must
 * run first, then attachViewModel and attachPermissionViewModel once the view has a lifecycle
 * owner, because the subscriptions and the scanners-factory setter read the lateinit controllers
 * and the view model.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.R
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.toFinderAspectRatios
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.camera.WorkflowAutoSnappingController
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Each workflow step switches between polygon and finder-overlay detection. Picture processing and
 * step errors freeze the controls until the view model clears those states.
 */
class WorkflowCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IWorkflowCameraView {
    val binding: GalleroSdkWorkflowCameraViewBinding

    /**
     * Custom hint texts, one per detection status; while a text is left empty, showUserGuidance
     * reads the text from the matching theme attribute instead.
     */
    var hintTooDark: String = ""
    var hintTooNoisy: String = ""
    var hintNothingDetected: String = ""
    var hintBadAspectRatio: String = ""
    var hintBadAngles: String = ""
    var hintOffCenter: String = ""
    var hintTooSmall: String = ""
    var hintDontMove: String = ""

    // Only forwarded to the frame handler; the stored value is not updated.
    var workflowScannersFactory: WorkflowScannersFactory? = null
        set(value) {
            if (value != null) {
                workflowFrameHandler.setWorkflowScannersFactory(value)
            }
        }


    /**
     * Clearing the remembered detection lets the same detection show its hint again after the hint
     * has been hidden.
     */
    private val hideHintRunnable = Runnable {
        binding.hint.visibility = View.GONE
        previousDetectionResult = null
    }

    /**
     * Compared with == in showUserGuidance, so frame data that is equal to the last shown data
     * does not restart the hint or its hide timer.
     */
    private var previousDetectionResult: WorkflowFrameHandler.DetectedFrameData? = null

    /**
     * Only successful results whose step wants a captured page produce hints, and every success
     * that carries a step result reaches the view model. A Success value that is not
     * DetectedFrameData throws ClassCastException. A missing workflowStepResult returns before the
     * view model is told anything, and any Failure is reported as an invalid license. The handler
     * returns false in every case.
     */
    private val workflowFrameResultHandler = WorkflowFrameHandler.ResultHandler { result ->
        if (result is FrameHandlerResult.Success<out Any?>) {
            val frameData = result.value as WorkflowFrameHandler.DetectedFrameData
            val workflowStepResult = frameData.workflowStepResult ?: return@ResultHandler false
            if (workflowStepResult.step.wantsCapturedPage) {
                // Hints are suppressed while a picture is being processed; the !! throws if the
                // flow has no value yet. Posting to the hint view runs the update on the UI
                // thread.
                if (!viewModel.pictureProcessing.value!!) {
                    binding.hint.post {
                        showUserGuidance(frameData)
                    }
                }
            }
            viewModel.onNewDetectionResult(frameData)
        } else if (result is FrameHandlerResult.Failure<out Any?>) {
            viewModel.onLicenseInvalid()
        }
        false
    }

    /**
     * Set by attachViewModel; the click listeners and camera callbacks throw if they run before
     * that.
     */
    private lateinit var viewModel: IWorkflowCameraView.ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel
    /**
     * Both controllers are created in initCameraView; any setter or subscription that touches them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var workflowFrameHandler: WorkflowFrameHandler
    private lateinit var autoSnappingController: WorkflowAutoSnappingController

    var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

    private val hintHandler: Handler

    init {
        binding = GalleroSdkWorkflowCameraViewBinding.inflate(LayoutInflater.from(context), this, true)

        // The no-argument Handler binds to the looper of the thread building the view, which is
        // where the hide-hint callbacks then run.
        hintHandler = Handler()

        binding.cancelView.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        // The shutter disables itself to block a second capture; it is re-enabled only when
        // disablePreviousStep runs for the next step update.
        binding.shutterBtn.setOnClickListener {
            binding.shutterBtn.isEnabled = false
            binding.galleroCameraView.takePicture(false)
        }

        permissionBinding = binding.cameraPermissionView
        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }

        // INVISIBLE rather than GONE keeps the flash button's space in the layout on devices
        // without a flash.
        binding.flashBtn.visibility = if (context.packageManager.hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH
            )
        ) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Pausing on detach means the camera is not left running when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    private fun closeCamera() {
        binding.galleroCameraView.onPause()
    }

    override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    /**
     * Any other mode leaves the current orientation lock unchanged.
     */
    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
            else -> {}
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    /**
     * Picks the camera implementation from the settings. It attaches detection and auto-snapping
     * in the disabled state, so nothing is detected or captured until switchToScan enables them
     * for a step.
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        binding.galleroCameraView.setCameraType(
            if (cameraUiSettings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X
            else GalleroCameraContainerView.CameraType.CWAC_CAMERA
        )

        // The finder overlay and this view both listen to every frame result; the polygon view is
        // added and removed per step instead.
        workflowFrameHandler = WorkflowFrameHandler.attach(binding.galleroCameraView).apply {
            isEnabled = false
            addResultHandler(binding.finderOverlay.workflowResultHandler)
            addResultHandler(workflowFrameResultHandler)
        }
        autoSnappingController = WorkflowAutoSnappingController.attach(binding.galleroCameraView, workflowFrameHandler).apply {
            setEnabled(false)
        }

        binding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        // Focus, flash, shutter sound and the view-model notice wait 300 ms after the camera
        // opens. After 1000 ms the same capture listener as in init is installed again.
        binding.galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                binding.galleroCameraView.postDelayed({
                    binding.galleroCameraView.continuousFocus()
                    // Reads the view model's current flash value, so attachViewModel must have run
                    // before the camera opens.
                    updateFlashState(viewModel.flash.value!!)
                    binding.galleroCameraView.setShutterSound(viewModel.shutterSoundEnabled.value!!)
                    viewModel.onCameraOpened()
                }, CAMERA_OPENED_DELAY_MILLIS)

                binding.galleroCameraView.postDelayed({
                    binding.shutterBtn.setOnClickListener {
                        binding.shutterBtn.isEnabled = false
                        binding.galleroCameraView.takePicture(false)
                    }
                }, TAKE_PICTURE_BTN_DELAY_MILLIS)
            }
        })
        binding.galleroCameraView.addPictureCallback(object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                this@WorkflowCameraView.onPictureTaken(image, captureInfo)
            }
        })
    }

    /**
     * The view model must be stored before the factory setter and the subscriptions, because both
     * read it. A null factory is not forwarded.
     */
    override fun attachViewModel(viewModel: IWorkflowCameraView.ViewModel) {
        this.viewModel = viewModel
        workflowScannersFactory = viewModel.workflowScannersFactory
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionView(viewModel)
    }

    private fun subscribePermissionView(model: IPermissionViewModel) {
        // Without a view-tree lifecycle owner, for example before attachment to a window, nothing
        // is subscribed and no error is raised. With an owner, collection stops when its
        // lifecycleScope is cancelled.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            with(model) {
                cameraPermissionGranted
                    .onEach { updateCameraPermissionView(it) }
                    .launchIn(scope)
            }
        }
    }

    private fun subscribeViews(model: IWorkflowCameraView.ViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            with(model) {
                // The view model owns the camera's running state: true resumes the container, and
                // false pauses it.
                cameraOpened
                    .onEach { if (it) binding.galleroCameraView.onResume() else binding.galleroCameraView.onPause() }
                    .launchIn(scope)
                flash
                    .onEach { updateFlashState(it) }
                    .launchIn(scope)
                errorProcessing
                    .onEach { updateErrorProcessing(it) }
                    .launchIn(scope)
                pictureProcessing
                    .onEach { updatePictureProcessing(it) }
                    .launchIn(scope)
                ignoreBadAspectRatio
                    .onEach { autoSnappingController.setIgnoreBadAspectRatio(it) } // for autoSnapping
                    .launchIn(scope)
                // combine emits only after all three flows have emitted once, and it re-runs on a
                // change in any of them. Only the step itself is de-duplicated. Example: step A is
                // active and a picture is taken, so processing becomes true and nothing happens;
                // when it turns false, step A is applied again, which re-enables the shutter and
                // detection.
                currentStep.distinctUntilChanged()
                    .combine(pictureProcessing) { step, pictureProcessing ->
                        step to pictureProcessing
                    }.combine(errorProcessing) { (step, pictureProcessing), errorProcessing ->
                        if (!pictureProcessing && !errorProcessing) {
                            updateWorkflowStep(step)
                        }
                    }
                    .launchIn(scope)

                workflowStepError
                    .onEach { showWorkflowStepError(it) }
                    .launchIn(scope)
            }
        }
    }

    /**
     * TOAST shows a short toast and DIALOG shows an alert; other modes show nothing. Pressing OK
     * cancels the dialog, so both OK and a back or outside dismissal reach onErrorDialogClosed.
     */
    private fun showWorkflowStepError(error: WorkflowStepError) {
        when (error.showMode) {
            WorkflowStepError.ShowMode.TOAST -> {
                Toast.makeText(context, error.localizedDescription, Toast.LENGTH_SHORT).show()
            }

            WorkflowStepError.ShowMode.DIALOG -> {
                AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(error.localizedDescription)
                    .setNegativeButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
                    .setOnCancelListener { viewModel.onErrorDialogClosed() }
                    .create().show()
            }

            else -> {}
        }
    }

    /**
     * Resetting first keeps state from the previous step, such as the polygon handler or the
     * aspect ratios, out of the new one.
     */
    private fun updateWorkflowStep(step: WorkflowStep) {
        disablePreviousStep()
        switchToScan(step)
    }

    /**
     * Restores the buttons and turns off every detection output. The polygon handler is removed
     * here so that switchToScan can add it again without registering it twice.
     */
    private fun disablePreviousStep() {
        binding.flashBtn.isEnabled = true
        binding.shutterBtn.isEnabled = true
        binding.shutterBtn.visibility = View.VISIBLE

        workflowFrameHandler.isEnabled = false
        workflowFrameHandler.removeResultHandler(binding.polygonView.workflowResultHandler)
        autoSnappingController.setEnabled(false)

        binding.finderOverlay.visibility = GONE
        binding.finderOverlay.requiredAspectRatios = emptyList()
        binding.polygonView.visibility = GONE

    }

    /**
     * A step with no required aspect ratios uses the free polygon view. Otherwise the finder
     * overlay is shown, constrained to those ratios.
     */
    private fun switchToScan(step: WorkflowStep) {
        if (step.requiredAspectRatios.isEmpty()) {
            binding.polygonView.visibility = VISIBLE
            workflowFrameHandler.addResultHandler(binding.polygonView.workflowResultHandler)
        } else {
            binding.finderOverlay.requiredAspectRatios = toFinderAspectRatios(step.requiredAspectRatios)
            binding.finderOverlay.visibility = VISIBLE
        }

        // The step is assigned before the handler is enabled, so the first frame processed already
        // uses the new step.
        workflowFrameHandler.workflowStep = step
        workflowFrameHandler.isEnabled = true

        // Auto-snapping runs only for steps that want a captured page; otherwise it stays disabled
        // from disablePreviousStep.
        if (step.wantsCapturedPage) {
            autoSnappingController.setEnabled(true)
        }

        // An empty title or message hides its view rather than leaving an empty line.
        binding.finderTitle.visibility = if (step.title.isEmpty()) View.GONE else View.VISIBLE
        binding.finderTitle.text = step.title
        binding.finderMessage.visibility = if (step.message.isEmpty()) View.GONE else View.VISIBLE
        binding.finderMessage.text = step.message

    }

    private fun updateCameraPermissionView(hasPermission: Boolean) {
        if (hasPermission) {
            permissionBinding.cameraPermissionView.visibility = View.GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }

    /**
     * While processing, all input and detection are stopped, the preview is frozen and the
     * progress animation runs. Turning it off restarts the preview with the current flash setting,
     * but the buttons and detection come back only when the step combine re-applies the current
     * step.
     */
    private fun updatePictureProcessing(processing: Boolean) {
        binding.progressView.visibility = if (processing) View.VISIBLE else View.GONE

        if (processing) {
            binding.flashBtn.isEnabled = false
            binding.shutterBtn.isEnabled = false
            workflowFrameHandler.isEnabled = false
            autoSnappingController.setEnabled(false)
            binding.polygonView.visibility = View.GONE
            binding.shutterBtn.visibility = View.GONE
            binding.hint.visibility = View.GONE
            binding.galleroCameraView.stopPreview()
            binding.fadeAnimationView.startProgressAnimation()
        } else {
            binding.galleroCameraView.useFlash(viewModel.flash.value!!)
            binding.galleroCameraView.continuousFocus()
            binding.galleroCameraView.startPreview()
            binding.fadeAnimationView.stopProgressAnimation()
        }
    }

    /**
     * A false value changes nothing here; controls return through the step combine once both error
     * and processing are false.
     */
    private fun updateErrorProcessing(errorProcessing: Boolean) {
        if (errorProcessing) {
            binding.flashBtn.isEnabled = false
            binding.shutterBtn.isEnabled = false
            workflowFrameHandler.isEnabled = false
            autoSnappingController.setEnabled(false)
            binding.polygonView.visibility = GONE
            binding.hint.visibility = GONE
        }
    }

    /**
     * Before the camera opens, the flash is left alone; the delayed block in onCameraOpened
     * applies the stored value later. The !! throws if cameraOpened has no value.
     */
    private fun updateFlashState(enabled: Boolean) {
        if (viewModel.cameraOpened.value!!) {
            binding.flashBtn.isChecked = enabled
            binding.galleroCameraView.useFlash(enabled)
        }
    }

    /**
     * Each status chooses the custom hint string if one is set, or otherwise the resource ID from
     * the matching theme attribute. Any pending hide is cancelled before the new hint is shown.
     */
    private fun showUserGuidance(detectedFrameData: WorkflowFrameHandler.DetectedFrameData) {
        if (previousDetectionResult == detectedFrameData) {
            return
        }

        // A null token removes every pending callback on this handler, so only the newest hint's
        // hide timer survives.
        hintHandler.removeCallbacksAndMessages(null)

        var resourceId: Int
        when (detectedFrameData.detectionStatus) {
            DetectionStatus.OK -> {
                if (hintDontMove == "") {
                    resourceId = 0
                    // The styled attributes must be recycled, which the finally block ensures even
                    // if the lookup throws.
                    val attrs = context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint))
                    try {
                        resourceId = attrs.getResourceId(0, 0)
                    } finally {
                        attrs.recycle()
                    }
                    binding.hint.setText(resourceId)
                } else {
                    binding.hint.text = hintDontMove
                }
            }
            DetectionStatus.OK_BUT_TOO_SMALL -> {
                if (hintTooSmall == "") {
                    resourceId = 0
                    val attrs = context.obtainStyledAttributes(intArrayOf(R.attr.too_small_hint))
                    try {
                        resourceId = attrs.getResourceId(0, 0)
                    } finally {
                        attrs.recycle()
                    }
                    binding.hint.setText(resourceId)
                } else {
                    binding.hint.text = hintTooSmall
                }
            }
            DetectionStatus.OK_BUT_BAD_ANGLES -> {
                if (hintBadAngles == "") {
                    resourceId = 0
                    val attrs = context.obtainStyledAttributes(intArrayOf(R.attr.bad_angles_hint))
                    try {
                        resourceId = attrs.getResourceId(0, 0)
                    } finally {
                        attrs.recycle()
                    }
                    binding.hint.setText(resourceId)
                } else {
                    binding.hint.text = hintBadAngles
                }
            }
            DetectionStatus.OK_BUT_BAD_ASPECT_RATIO -> {
                // When bad aspect ratios are ignored, which is the same flag auto-snapping uses,
                // this status shows the "don't move" hint just like OK.
                if (viewModel.ignoreBadAspectRatio.value!!) {
                    if (hintDontMove == "") {
                        resourceId = 0
                        val attrs = context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint))
                        try {
                            resourceId = attrs.getResourceId(0, 0)
                        } finally {
                            attrs.recycle()
                        }
                        binding.hint.setText(resourceId)
                    } else {
                        binding.hint.text = hintDontMove
                    }
                } else {
                    if (hintBadAspectRatio == "") {
                        resourceId = 0
                        val attrs = context.obtainStyledAttributes(intArrayOf(R.attr.bad_aspect_ratio_hint))
                        try {
                            resourceId = attrs.getResourceId(0, 0)
                        } finally {
                            attrs.recycle()
                        }
                        binding.hint.setText(resourceId)
                    } else {
                        binding.hint.text = hintBadAspectRatio
                    }
                }
            }
            DetectionStatus.OK_OFF_CENTER -> {
                if (hintOffCenter == "") {
                    resourceId = 0
                    val attrs = context.obtainStyledAttributes(intArrayOf(R.attr.off_center_hint))
                    try {
                        resourceId = attrs.getResourceId(0, 0)
                    } finally {
                        attrs.recycle()
                    }
                    binding.hint.setText(resourceId)
                } else {
                    binding.hint.text = hintOffCenter
                }
            }
            DetectionStatus.ERROR_NOTHING_DETECTED -> {
                if (hintNothingDetected == "") {
                    resourceId = 0
                    val attrs = context.obtainStyledAttributes(intArrayOf(R.attr.nothing_detected_hint))
                    try {
                        resourceId = attrs.getResourceId(0, 0)
                    } finally {
                        attrs.recycle()
                    }
                    binding.hint.setText(resourceId)

                } else {
                    binding.hint.text = hintNothingDetected
                }
            }
            DetectionStatus.ERROR_TOO_NOISY -> {
                if (hintTooNoisy == "") {
                    resourceId = 0
                    val attrs = context.obtainStyledAttributes(intArrayOf(R.attr.too_noisy_hint))
                    try {
                        resourceId = attrs.getResourceId(0, 0)
                    } finally {
                        attrs.recycle()
                    }
                    binding.hint.setText(resourceId)
                } else {
                    binding.hint.text = hintTooNoisy
                }
            }
            DetectionStatus.ERROR_TOO_DARK -> {
                if (hintTooDark == "") {
                    resourceId = 0
                    val attrs = context.obtainStyledAttributes(intArrayOf(R.attr.too_dark_hint))
                    try {
                        resourceId = attrs.getResourceId(0, 0)
                    } finally {
                        attrs.recycle()
                    }
                    binding.hint.setText(resourceId)
                } else {
                    binding.hint.text = hintTooDark
                }
            }
            else -> {
                // Unhandled statuses hide the hint at once, start no timer, and leave the
                // remembered detection unchanged.
                binding.hint.visibility = GONE
                return
            }
        }

        binding.hint.visibility = View.VISIBLE

        // Each new distinct detection restarts a 5000 ms countdown; equal data returns early and
        // leaves the running countdown alone. For example, a hint shown at 0 ms with no new
        // distinct detection hides at 5000 ms.
        hintHandler.postDelayed({ hideHintRunnable.run() }, HINT_DELAY_MS)
        this.previousDetectionResult = detectedFrameData
    }

    /**
     * Valid only after initCameraView has created the controller.
     */
    fun setAutosnappingSensitivity(sensitivity: Float) {
        autoSnappingController.setSensitivity(sensitivity)
    }

    /**
     * Flash, detection and auto-snapping are stopped before the bytes are handed over, so no
     * further frame can trigger another capture while the page is processed.
     */
    private fun onPictureTaken(bs: ByteArray, captureInfo: CaptureInfo) {
        binding.galleroCameraView.useFlash(false)
        workflowFrameHandler.isEnabled = false
        autoSnappingController.setEnabled(false)
        viewModel.pageSnapped(bs, captureInfo)
    }

    /**
     * Delays in milliseconds: reinstalling the shutter listener, running the camera-opened setup,
     * and hiding a hint.
     */
    companion object {
        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        private const val HINT_DELAY_MS = 5000L
    }
}
