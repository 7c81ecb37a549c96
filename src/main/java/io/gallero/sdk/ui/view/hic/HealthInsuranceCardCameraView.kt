/*
 * Shows a camera preview with a finder overlay and a status line for scanning health insurance
 * cards, and connects a frame handler's recognition results to a view model. Construction inflates
 * the layout, sizes the finder's bottom inset and wires the buttons. After that,
 * attachPermissionViewModel and attachViewModel must be called, because the click listeners,
 * result handling and flash updates read the lateinit view models. attachViewModel creates a frame
 * handler on the camera view, registers this view as its result handler, and collects the view
 * model's flows in the view tree's lifecycle scope.
 */
package io.gallero.sdk.ui.view.hic

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.hicscanner.HealthInsuranceCardScannerFrameHandler
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkHicCameraViewBinding
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkHicDescriptionViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.roundToInt

/**
 * The [FrameLayout] implementation of the [IHealthInsuranceCardCameraView].
 *
 * **Attention:** [attachPermissionViewModel] and [attachViewModel] calls are mandatory prior
 * to using this class.
 */
class HealthInsuranceCardCameraView(
    context: Context,
    attrs: AttributeSet,
) : FrameLayout(
    context,
    attrs,
), IHealthInsuranceCardCameraView,
    HealthInsuranceCardScannerFrameHandler.ResultHandler {
    /**
     * Assigned only in setHicScanner; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var healthInsuranceCardScannerFrameHandler: HealthInsuranceCardScannerFrameHandler
    private lateinit var viewModel: IHealthInsuranceCardCameraView.ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel

    /**
     * Optional override texts for the status line; while a text is left empty,
     * showCurrentDetectionStatus falls back to the matching theme attribute.
     */
    var detectionStatusFailedDetectionText: String = ""
    var detectionStatusFailedValidationText: String = ""
    var detectionStatusSuccessText: String = ""
    var detectionStatusDefaultText: String = ""

    /**
     * Inflated with attachToRoot set to true, so the camera layout becomes a child of this
     * FrameLayout during construction.
     */
    internal val cameraBinding: GalleroSdkHicCameraViewBinding =
        GalleroSdkHicCameraViewBinding
            .inflate(LayoutInflater.from(context), this, true)
    /**
     * The permission placeholder is nested inside the camera layout, so it shares that layout's
     * lifetime.
     */
    internal val permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding =
        cameraBinding.cameraPermissionView

    /**
     * Bound to the camera root, so the description views are looked up inside the same inflated
     * hierarchy rather than inflated again.
     */
    internal val descriptionBinding = GalleroSdkHicDescriptionViewBinding.bind(cameraBinding.root)

    init {
        // If the placeholder already has a valid layout, its height is checked now; otherwise the
        // check waits for its first layout pass.
        if (cameraBinding.finderBottomPlaceholder.let {
                ViewCompat.isLaidOut(it) && !it.isLayoutRequested }) {
            // Example: if the dimension resolves to 95.6 px and the placeholder is 80 px tall, the
            // finder gets a bottom inset of 96 px; a placeholder of 120 px leaves the inset
            // unchanged.
            if (cameraBinding.finderBottomPlaceholder.height < resources.getDimension(
                    R.dimen.extended_bottom_finder_inset,
                )
            ) {
                cameraBinding.finderOverlay.setFinderInset(
                    bottom = resources.getDimension(R.dimen.extended_bottom_finder_inset).roundToInt(),
                )
            }
        } else {
            cameraBinding.finderBottomPlaceholder.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself first, so the inset check runs on the first
                    // layout only and is not repeated on later layout changes.
                    view.removeOnLayoutChangeListener(this)
                    if (view.height < resources.getDimension(R.dimen.extended_bottom_finder_inset)) {
                        cameraBinding.finderOverlay.setFinderInset(
                            bottom = resources.getDimension(R.dimen.extended_bottom_finder_inset).roundToInt(),
                        )
                    }
                }
            })
        }

        // These listeners read viewModel when clicked, so a click before attachViewModel throws.
        cameraBinding.cancelView.setOnClickListener {
            viewModel.onCancelClicked()
        }
        cameraBinding.flashBtn.setOnClickListener {
            viewModel.onFlashClicked()
        }
        val packageManager = context.packageManager
        val hasFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        // INVISIBLE rather than GONE keeps the button's space in the toolbar on devices without a
        // flash.
        cameraBinding.flashBtn.visibility = if (hasFlash) VISIBLE else INVISIBLE
        // Limits the finder to a single ratio of 320 to 218.
        cameraBinding.finderOverlay.setRequiredAspectRatios(listOf(FINDER_ASPECT_RATIO))
        cameraBinding.finderOverlay.setViewAsTopSafeArea(cameraBinding.cameraTopToolbar)

        // Set the callbacks for the enable camera permission button.
        permissionBinding.enableCameraBtn.setOnClickListener {
            permissionViewModel.onActivateCameraPermission()
        }
    }

    /**
     * Pauses the preview whenever the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    override fun attachViewModel(viewModel: IHealthInsuranceCardCameraView.ViewModel) {
        this.viewModel = viewModel
        // Must run before subscribeViews, because the stopNewFrames collector uses the frame
        // handler created here.
        setHicScanner(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    private fun subscribePermissionViewModel(model: IPermissionViewModel) {
        val lifecycleOwner = findViewTreeLifecycleOwner()
        // If no lifecycle owner is found in the view tree, nothing is collected and the
        // placeholder keeps its layout visibility.
        lifecycleOwner?.lifecycleScope?.let { scope ->
            model.cameraPermissionGranted.onEach { granted ->
                updateCameraPermissionView(granted)
            }.launchIn(scope)
        }
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // PORTRAIT and LANDSCAPE lock the camera view; any other mode leaves its orientation as it
        // is.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> {
                cameraBinding.galleroCameraView.lockToPortrait(true)
            }

            CameraOrientationMode.LANDSCAPE -> {
                cameraBinding.galleroCameraView.lockToLandscape(true)
            }

            else -> {
                // Do nothing.
            }
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        cameraBinding.galleroCameraView.setCameraModule(cameraModule)
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        cameraBinding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    /**
     * Every result is passed on to the view model. A Success with a null value or status posts
     * nothing. A Failure posts a null status, which leaves the current text unchanged. Text
     * updates are posted to the description view so that they run on its UI thread.
     */
    override fun handle(result: FrameHandlerResult<HealthInsuranceCardRecognitionResult, SdkLicenseError>): Boolean {
        if (result is FrameHandlerResult.Success){
            descriptionBinding.finderDescription.post {
                result.value?.status?.let { status ->
                    showCurrentDetectionStatus(status)
                }
            }
        } else if (result is FrameHandlerResult.Failure) {
            descriptionBinding.finderDescription.post {
                showCurrentDetectionStatus(null)
            }
        }

        viewModel.healthInsuranceCardScanned(result)
        return false
    }

    private fun closeCamera() {
        // Stop camera preview.
        cameraBinding.galleroCameraView.onPause()
    }

    /**
     * Selects CameraX or the CWAC camera from the settings, and always uses FILL_IN as the
     * starting preview mode.
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        cameraBinding.galleroCameraView.setCameraType(
            if (cameraUiSettings.useCameraX) {
                GalleroCameraContainerView.CameraType.CAMERA_X
            } else {
                GalleroCameraContainerView.CameraType.CWAC_CAMERA
            },
        )
        cameraBinding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)

        // After the camera opens, waits CAMERA_OPENED_DELAY_MILLIS before it turns off the shutter
        // sound, reapplies the current flash value and starts continuous focus. It reads
        // viewModel, so attachViewModel must have been called before the camera opens.
        cameraBinding.galleroCameraView.setCameraOpenCallback {
            cameraBinding.galleroCameraView.postDelayed({
                cameraBinding.galleroCameraView.setShutterSound(false)
                updateFlashState(viewModel.flash.value)
                cameraBinding.galleroCameraView.continuousFocus()
            }, CAMERA_OPENED_DELAY_MILLIS)
        }
    }

    private fun subscribeViews(model: IHealthInsuranceCardCameraView.ViewModel) {
        val lifecycleOwner = findViewTreeLifecycleOwner()
        lifecycleOwner?.lifecycleScope?.let { scope ->
            model.cameraOpened.onEach {
                if (it) {
                    cameraBinding.galleroCameraView.onResume()
                } else {
                    cameraBinding.galleroCameraView.onPause()
                }
            }.launchIn(scope)
            // When stopNewFrames is true the handler is disabled, which stops further results from
            // reaching handle.
            model.stopNewFrames.onEach {
                healthInsuranceCardScannerFrameHandler.setEnabled(!it)
            }.launchIn(scope)
            model.flash.onEach {
                updateFlashState(it)
            }.launchIn(scope)
        }
    }

    private fun updateCameraPermissionView(granted: Boolean) {
        // When camera permissions were granted, hide the placeholder view.
        if (granted) {
            permissionBinding.root.visibility = GONE
        } else {
            permissionBinding.root.visibility = VISIBLE
        }
    }

    private fun updateFlashState(on: Boolean) {
        // Flash changes made while the camera is closed are ignored here. They take effect later,
        // when the open callback reapplies flash.value.
        if (viewModel.cameraOpened.value) {
            cameraBinding.flashBtn.isChecked = on
            cameraBinding.galleroCameraView.useFlash(on)
        }
    }

    private fun setHicScanner(scanner: HealthInsuranceCardScanner) {
        // Each call attaches a new handler to the camera view and registers this view to receive
        // its results.
        healthInsuranceCardScannerFrameHandler = HealthInsuranceCardScannerFrameHandler.attach(
            cameraBinding.galleroCameraView,
            scanner
        )
        healthInsuranceCardScannerFrameHandler.addResultHandler(this)
    }

    private fun showCurrentDetectionStatus(status: HealthInsuranceCardDetectionStatus?) {
        // For every listed status, the non-empty override text wins; otherwise the resource id
        // from the matching theme attribute is shown.
        when (status) {
            null -> {}

            HealthInsuranceCardDetectionStatus.FAILED_DETECTION -> {
                if (detectionStatusFailedDetectionText != "") {
                    descriptionBinding.finderDescription.setText(detectionStatusFailedDetectionText)
                } else {
                    // Stays 0 if the theme does not define the attribute, because that is the
                    // default passed to getResourceId.
                    var textRes = 0
                    // Resolves one attribute, so its value is at index 0. The TypedArray is
                    // recycled in finally even if the lookup throws.
                    context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_failed_detection_text))
                        .apply {
                            try {
                                textRes = getResourceId(0, 0)
                            } finally {
                                recycle()
                            }
                        }
                    descriptionBinding.finderDescription.setText(textRes)
                }
            }

            HealthInsuranceCardDetectionStatus.INCOMPLETE_VALIDATION -> {
                if (detectionStatusFailedValidationText != "") {
                    descriptionBinding.finderDescription.setText(detectionStatusFailedValidationText)
                } else {
                    var textRes = 0
                    // Same single-attribute lookup as above, for the validation message.
                    context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_failed_validation_text))
                        .apply {
                            try {
                                textRes = getResourceId(0, 0)
                            } finally {
                                recycle()
                            }
                        }
                    descriptionBinding.finderDescription.setText(textRes)
                }
            }

            HealthInsuranceCardDetectionStatus.SUCCESS -> {
                if (detectionStatusSuccessText != "") {
                    descriptionBinding.finderDescription.setText(detectionStatusSuccessText)
                } else {
                    var textRes = 0
                    // Same single-attribute lookup, for the success message.
                    context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_success_text))
                        .apply {
                            try {
                                textRes = getResourceId(0, 0)
                            } finally {
                                recycle()
                            }
                        }
                    descriptionBinding.finderDescription.setText(textRes)
                }
            }

            else -> {
                if (detectionStatusDefaultText != "") {
                    descriptionBinding.finderDescription.setText(detectionStatusDefaultText)
                } else {
                    var textRes = 0
                    context.obtainStyledAttributes(intArrayOf(R.attr.hic_finder_description))
                        .apply {
                            try {
                                textRes = getResourceId(0, 0)
                            } finally {
                                recycle()
                            }
                        }
                    descriptionBinding.finderDescription.setText(textRes)
                }
            }
        }
    }


    companion object {
        /**
         * Delay after the camera open callback before the shutter, flash and focus settings are
         * applied.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS: Long = 300
        private val FINDER_ASPECT_RATIO = FinderAspectRatio(320.0, 218.0)
    }
}
