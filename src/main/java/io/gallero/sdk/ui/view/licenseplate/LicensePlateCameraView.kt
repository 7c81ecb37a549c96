/*
 * Shows a camera screen for license plate scanning: it inflates its layout, wires the buttons to a
 * view model and passes scanner results to that view model through a pause gate. attachViewModel
 * attaches the frame handler and collects the view model's flash, camera-open, confirmation and
 * stop-frames flows in the view tree's lifecycleScope, so it needs a lifecycle owner to be
 * present. initCameraView picks the camera implementation and applies shutter, focus and flash
 * settings shortly after the camera opens. Confirmation states pause, stop or restart the preview,
 * and a validated scan turns off frame analysis.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.licenseplate.LicensePlateScanResult
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.licenseplate.LicensePlateScannerFrameHandler
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.licenseplate.databinding.GalleroSdkLicensePlateCameraViewBinding
import io.gallero.sdk.ui.licenseplate.databinding.GalleroSdkLicensePlateDescriptionViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.ShakePauseController
import io.gallero.sdk.ui.view.licenseplate.ILicensePlateCameraView.ViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Implements ResultHandler so that it can register itself with the frame handler and receive every
 * analyzed result in handle().
 */
class LicensePlateCameraView : FrameLayout, ILicensePlateCameraView, LicensePlateScannerFrameHandler.ResultHandler {

    private val pauseController: ShakePauseController
    /**
     * Click listeners, handle() and updateFlashState all read this lateinit field, so they throw
     * if they run before attachViewModel.
     */
    private lateinit var viewModel: ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel
    /**
     * Assigned only in setLicensePlateScanner, so the stopNewFrames collector and handle() rely on
     * attachViewModel having run first.
     */
    private lateinit var frameHandler: LicensePlateScannerFrameHandler
    internal lateinit var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    internal lateinit var descriptionBinding: GalleroSdkLicensePlateDescriptionViewBinding
    internal lateinit var binding: GalleroSdkLicensePlateCameraViewBinding

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        pauseController = ShakePauseController(context)
        binding = GalleroSdkLicensePlateCameraViewBinding.inflate(LayoutInflater.from(context), this, true)

        permissionBinding = binding.cameraPermissionView
        // Binds to the root that was already inflated, which reads the description views from the
        // same layout without inflating a second copy.
        descriptionBinding = GalleroSdkLicensePlateDescriptionViewBinding.bind(binding.root)

        // The lambdas read viewModel at click time, not when the listener is set.
        binding.cancelView.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }

        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }

        binding.galleroCameraView.setPhysicalZoom(DEFAULT_ZOOM_LEVEL)
        binding.finderOverlay.setRequiredAspectRatios(listOf(DEFAULT_ASPECT_RATIO))
        // INVISIBLE rather than GONE keeps the button's layout space on devices without a flash.
        binding.flashBtn.visibility =
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) View.VISIBLE else View.INVISIBLE
        // Default of 1000 ms, which setSignificantShakeDelay can override later.
        pauseController.delayAfterMove = DEFAULT_SHAKE_DELAY_LICENSE_PLATE

        setViewAsTopSafeArea(binding.finderOverlay, binding.cameraTopToolbar)
    }

    private fun setLicensePlateScanner(scanner: LicensePlateScanner) {
        // Each frame the handler analyzes reaches handle() through the result handler added here.
        frameHandler = LicensePlateScannerFrameHandler.attach(binding.galleroCameraView, scanner).apply {
            addResultHandler(this@LicensePlateCameraView)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pauseController.onResume()
    }

    override fun onDetachedFromWindow() {
        // Pauses the camera before super so that the preview stops once the view leaves the
        // window.
        binding.galleroCameraView.onPause()
        pauseController.onPause()
        super.onDetachedFromWindow()
    }

    /**
     * Allows you to set [ViewModel] to this view.
     *
     * @param viewModel A specific [ViewModel] for the view.
     */
    override fun attachViewModel(viewModel: ViewModel) {
        this.viewModel = viewModel
        setLicensePlateScanner(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // With no lifecycle owner, nothing is collected and the permission placeholder never
        // changes.
        findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
            val scope = lifecycleOwner.lifecycleScope
            viewModel.cameraPermissionGranted.onEach { enabled ->
                updateCameraPermissionView(enabled)
            }.launchIn(scope)
        }
    }

    /**
     * Passes a [FrameHandlerResult] to the view model and stops the frame handler once a scan was validated.
     *
     * @param result [FrameHandlerResult] with payload or error.
     * @return True if the next frame scan should be skipped after the analyzer.
     */
    override fun handle(result: FrameHandlerResult<LicensePlateScanResult, SdkLicenseError>): Boolean {
        // A result goes to the view model only when check() returns true. Otherwise it is dropped
        // without notice.
        if (pauseController.check()) {
            viewModel.licensePlateScanned(result = result)
            // Only a successful result that passed validation disables the handler. Errors and
            // unvalidated results keep frames flowing until stopNewFrames emits false again.
            if (result is FrameHandlerResult.Success && result.value.validationSuccessful) {
                frameHandler.setEnabled(false)
            }
        }
        // Always false, so this view never asks the analyzer to skip the next frame.
        return false
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the orientation unlocked, because no lock call is made.
        when(cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
            else -> Unit
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        binding.galleroCameraView.previewMode = cameraPreviewMode
    }

    /**
     * @suppress
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // useCameraX true selects CAMERA_X, and false selects CWAC_CAMERA.
        binding.galleroCameraView.cameraType = if (cameraUiSettings.useCameraX)
            GalleroCameraContainerView.CameraType.CAMERA_X else GalleroCameraContainerView.CameraType.CWAC_CAMERA
        // Forces FILL_IN here. A later setCameraPreviewMode call can replace it.
        binding.galleroCameraView.previewMode = CameraPreviewMode.FILL_IN
        binding.galleroCameraView.setCameraOpenCallback {
            // delay, turn off shutter sound, fix autofocus and turn on flash if needed
            binding.galleroCameraView.postDelayed({
                binding.galleroCameraView.setShutterSound(false)
                binding.galleroCameraView.continuousFocus()
                updateFlashState(viewModel.flash.value)
            }, CAMERA_OPENED_DELAY_MILLIS)
        }
    }

    private fun subscribeViews(viewModel: ViewModel) {
        findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
            val scope = lifecycleOwner.lifecycleScope
            viewModel.flash.onEach { flashState ->
                updateFlashState(flashState)
            }.launchIn(scope)

            // combine emits once both flows have a value, and again whenever either one changes.
            // This lets each confirmation state react to the current open flag.
            viewModel.cameraOpened.combine(viewModel.confirmationState) { opened, confirmationState ->
                opened to confirmationState
            }.onEach { (opened, confirmationState) ->
                when (confirmationState) {
                    // While no confirmation is shown, the camera simply follows cameraOpened.
                    ViewModel.ConfirmationState.NOT_SHOWN -> {
                        if (opened) {
                            binding.galleroCameraView.onResume()
                        } else {
                            binding.galleroCameraView.onPause()
                        }
                    }
                    // Stops the preview and clears queued recognitions, so no frames are scanned
                    // while the confirmation is pending.
                    ViewModel.ConfirmationState.PENDING -> {
                        binding.galleroCameraView.stopPreview()
                        viewModel.onCleanRecognitionQueue()
                    }
                    ViewModel.ConfirmationState.REMOVED -> {
                        // Restarts the preview, then tells the view model that the confirmation
                        // was removed.
                        binding.galleroCameraView.startPreview()
                        viewModel.onConfirmationRemoved()
                    }
                    else -> Unit
                }
            }.launchIn(scope)

            // true disables the frame handler and false enables it again, which also undoes the
            // disabling done after a validated scan.
            viewModel.stopNewFrames.onEach { newFramesStopped ->
                frameHandler.setEnabled(!newFramesStopped)
            }.launchIn(scope)
        }
    }

    private fun updateCameraPermissionView(enabled: Boolean) {
        if (enabled) {
            // isGone = true sets GONE and isVisible = true sets VISIBLE, so the placeholder is
            // shown only while permission is denied.
            permissionBinding.cameraPermissionView.isGone = true
        } else {
            permissionBinding.cameraPermissionView.isVisible = true
        }
    }

    private fun updateFlashState(flashOn: Boolean) {
        // Flash changes that arrive before the camera opens are skipped. The delayed open callback
        // later applies the current flash value.
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flashOn
            binding.galleroCameraView.useFlash(flashOn)
        }
    }

    /**
     * @suppress
     */
    internal fun setSignificantShakeDelay(delay: Long) {
        // Replaces the 1000 ms default delay used by pauseController.
        pauseController.delayAfterMove = delay
    }

    companion object {

        /**
         * Physical zoom of 1.4 is applied in the constructor.
         */
        private const val DEFAULT_ZOOM_LEVEL = 1.4f
        /**
         * A 4:1 finder gives a wide, short strip, for example a finder 800 px wide is 200 px tall.
         */
        private val DEFAULT_ASPECT_RATIO = FinderAspectRatio(width = 4.0, height = 1.0)
        private const val DEFAULT_SHAKE_DELAY_LICENSE_PLATE = 1000L
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L

    }

}
