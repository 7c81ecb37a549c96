/*
 * A FrameLayout that shows a camera preview for generic document recognition. It sends each
 * recognition result to an attached view model and renders that model's state. attachViewModel
 * installs the recognizer's frame handler on the camera and starts collecting the model's camera,
 * frame, flash and scanning-step flows in the view tree's lifecycle scope. Results come back
 * through handle. A separate permission view model only toggles the permission placeholder.
 * attachViewModel must run before any button click or camera-open callback fires, and both attach
 * methods subscribe nothing if the view has no lifecycle owner yet.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognitionResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.genericdocument.GenericDocumentRecognizerFrameHandler
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration
import io.gallero.sdk.ui.view.widget.ToastView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GenericDocumentCameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs), IGenericDocumentCameraView, GenericDocumentRecognizerFrameHandler.ResultHandler {

    /**
     * Read again on every toast, so replacing it changes the text and colors of later toasts only.
     */
    var appearanceConfiguration: GenericDocumentViewConfiguration

    /**
     * Set only by attachViewModel. The click listeners and the delayed camera-open block read it,
     * so they throw UninitializedPropertyAccessException if they fire before that call.
     */
    private lateinit var cameraViewModel: IGenericDocumentCameraView.ViewModel
    /**
     * Stays null until the first attachViewModel and is replaced on each later call.
     */
    private var frameHandler: GenericDocumentRecognizerFrameHandler? = null

    private val binding: GalleroSdkGenericDocumentCameraViewBinding
    private val permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    private var permissionViewModel: IPermissionViewModel? = null

    init {
        appearanceConfiguration = GenericDocumentViewConfiguration.prepareDefault(context)

        // Inflating with attachToParent set to true makes the layout's views children of this
        // FrameLayout.
        binding = GalleroSdkGenericDocumentCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        permissionBinding = binding.cameraPermissionView
        binding.cancelView.setOnClickListener { cameraViewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { cameraViewModel.onFlashClicked() }


        permissionBinding.enableCameraBtn.setOnClickListener {
            cameraViewModel.onActivateCameraPermission()
        }

        // INVISIBLE rather than GONE keeps the button's space in the toolbar on devices without a
        // flash.
        binding.flashBtn.visibility = if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // A single finder ratio of 320 to 218, about 1.47 wide for each unit of height.
        binding.finderOverlay.setRequiredAspectRatios(listOf(FINDER_ASPECT_RATIO))

        setViewAsTopSafeArea(binding.finderOverlay, binding.cameraTopToolbar)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing the camera when the view leaves the window stops the preview even if the model
        // never emits a closed state.
        closeCamera()
    }

    /** Attaches the ViewModel for handling the permissions of the view
     * @param viewModel
     */
    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    /** Attaches the ViewModel for handling the logic of the view
     * @param viewModel
     */
    override fun attachViewModel(viewModel: IGenericDocumentCameraView.ViewModel) {
        cameraViewModel = viewModel
        // The frame handler is created before the flows are collected, so the first stopNewFrames
        // value reaches the new handler instead of the old or a null one.
        setDocumentRecognizer(viewModel.scanner)
        subscribeViews(viewModel)
    }

    private fun subscribePermissionViewModel(model: IPermissionViewModel) {
        // Without a lifecycle owner, for example before the view is attached, nothing is
        // collected. Each call adds another collector.
        val activityScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return

        model.cameraPermissionGranted
            .onEach { granted ->
                updateCameraPermissionView(granted)
            }
            .launchIn(activityScope)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the camera's orientation lock as it was.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
            else -> Unit
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    /**
     * Every result, success or license failure, goes unchanged to the view model.
     */
    override fun handle(result: FrameHandlerResult<GenericDocumentRecognitionResult, SdkLicenseError>): Boolean {
        cameraViewModel.documentScanned(result)
        return false
    }

    private fun setDocumentRecognizer(recognizer: GenericDocumentRecognizer) {
        // The old handler loses its result handlers and is removed from the camera, so
        // re-attaching a model neither leaves two recognizers running nor calls handle twice per
        // frame.
        frameHandler?.let {
            it.clearResultHandlers()
            binding.galleroCameraView.removeFrameHandler(it)
        }
        frameHandler = GenericDocumentRecognizerFrameHandler.attach(
            binding.galleroCameraView,
            recognizer
        )
        frameHandler?.addResultHandler(this)
    }

    private fun closeCamera(){
        binding.galleroCameraView.onPause()
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // useCameraX picks the CameraX backend, otherwise CWAC_CAMERA. The preview mode is then
        // always reset to FILL_IN, which overrides any earlier setCameraPreviewMode call.
        binding.galleroCameraView.setCameraType(
                if (cameraUiSettings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X else GalleroCameraContainerView.CameraType.CWAC_CAMERA)
        binding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)

        binding.galleroCameraView.setCameraOpenCallback {
            // Shutter sound, continuous focus and flash are applied CAMERA_OPENED_DELAY_MILLIS
            // after the camera opens. The flash is set only if cameraOpened is true at that
            // moment.
            binding.galleroCameraView.postDelayed({
                binding.galleroCameraView.setShutterSound(false)
                binding.galleroCameraView.continuousFocus()
                updateFlashState(cameraViewModel.flash.value)
            }, CAMERA_OPENED_DELAY_MILLIS)
        }
    }

    private fun subscribeViews(model: IGenericDocumentCameraView.ViewModel) {
        val activityScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return

        // The model owns the camera's lifecycle: true resumes the preview and false pauses it.
        model.cameraOpened
                .onEach { opened ->
                    if (opened) {
                        binding.galleroCameraView.onResume()
                    } else {
                        binding.galleroCameraView.onPause()
                    }
                }
                .launchIn(activityScope)
        // While stopped is true, the handler is disabled. Emissions are ignored if no handler
        // exists.
        model.stopNewFrames.onEach { stopped ->
            frameHandler?.isEnabled = !stopped
        }.launchIn(activityScope)
        model.flash.onEach { flash ->
            updateFlashState(flash)
        }.launchIn(activityScope)
        // Each step prompts for what is still missing. After the front side it asks for the back,
        // after the back it asks for the front, and other steps show nothing.
        model.scanningStep.onEach { step ->
            when (step) {
                DocumentRecognitionStep.INITIAL -> showToast(appearanceConfiguration.startScanningTitle)
                DocumentRecognitionStep.FRONT_DONE -> showToast(appearanceConfiguration.scanBackSideTitle)
                DocumentRecognitionStep.BACK_DONE -> showToast(appearanceConfiguration.scanFrontSideTitle)
                DocumentRecognitionStep.ALL_DONE -> showToast(appearanceConfiguration.scannedEverythingTitle)
                else -> {
                    // No-op
                }
            }
        }.launchIn(activityScope)
    }

    private fun showToast(s: String) {
        // Colors are reapplied before each toast, so configuration changes made after init are
        // used.
        binding.genericDocumentToastView.setToastBackgroundColor(appearanceConfiguration.tipBackgroundColor)
        binding.genericDocumentToastView.setTextColor(appearanceConfiguration.tipTextColor)
        binding.genericDocumentToastView.showToast(s, ToastView.Duration.SHORT)
    }

    private fun updateCameraPermissionView(granted: Boolean) {
        if(granted)
            permissionBinding.cameraPermissionView.visibility = View.GONE
        else
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
    }

    private fun updateFlashState(flash: Boolean) {
        // While the camera is closed, neither the button nor the torch changes. A toggle made then
        // is applied from flash.value by the delayed open callback.
        if (cameraViewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flash
            binding.galleroCameraView.useFlash(flash)
        }
    }

    /**
     * These accessors expose the bindings within the module.
     */
    internal fun getBinding(): GalleroSdkGenericDocumentCameraViewBinding {
        return binding
    }

    internal fun getPermissionBinding(): GalleroSdkCameraViewPermissionPlaceholderBinding {
        return permissionBinding
    }

    companion object {
        /**
         * Delay between the camera-open callback and applying shutter, focus and flash settings.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L

        private val FINDER_ASPECT_RATIO = FinderAspectRatio(320.0, 218.0)
    }
}
