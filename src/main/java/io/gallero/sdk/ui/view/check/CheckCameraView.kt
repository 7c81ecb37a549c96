/*
 * Wraps the cheque screen's camera container, finder overlay, hint text and permission
 * placeholder, and links them to a CheckCameraViewModel. attachViewModel registers a frame handler
 * and a picture callback that forward camera data to the view model. It then collects the view
 * model's flows in the view tree's lifecycle scope to resume or pause the camera, mirror the
 * flash, take pictures and show the step hint. attachPermissionViewModel shows the placeholder
 * only while the permission is missing. When no view tree lifecycle owner is found, the listeners
 * are still set but the flows are not collected.
 */
package io.gallero.sdk.ui.view.check

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.check.R
import io.gallero.sdk.ui.check.databinding.GalleroSdkCheckCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** The cheque camera view: hands preview frames and pictures to its [CheckCameraViewModel], shows its step as a hint. */
class CheckCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * FrameLayout.
     */
    val binding = GalleroSdkCheckCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
    val permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding = binding.cameraPermissionView
    private lateinit var viewModel: CheckCameraViewModel

    init {
        // Limits the finder overlay to a single aspect ratio, width 2.18 to height 1.0.
        binding.finderOverlay.setRequiredAspectRatios(listOf(FinderAspectRatio(2.18, 1.0)))
    }

    /**
     * NONE leaves the orientation unlocked.
     */
    fun setCameraOrientationMode(mode: CameraOrientationMode) = when (mode) {
        CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
        CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
        else -> Unit
    }

    fun setCameraModule(module: CameraModule) = binding.galleroCameraView.setCameraModule(module)

    fun setCameraPreviewMode(mode: CameraPreviewMode) = binding.galleroCameraView.setPreviewMode(mode)

    fun initCameraView(settings: CameraUiSettings) {
        // useCameraX selects CAMERA_X; otherwise CWAC_CAMERA is used.
        binding.galleroCameraView.setCameraType(if (settings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X
            else GalleroCameraContainerView.CameraType.CWAC_CAMERA)
    }

    fun attachViewModel(viewModel: CheckCameraViewModel) {
        // Kept so that showStep can read the hints.
        this.viewModel = viewModel
        binding.cancelBtn.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        binding.galleroCameraView.addFrameHandler(object : FrameHandler {
            // Returns frameReceived's result, which is true only for the frame that triggers a
            // capture.
            override fun handleFrame(previewFrame: FrameHandler.Frame) = viewModel.frameReceived(previewFrame.frame,
                previewFrame.width, previewFrame.height, previewFrame.frameOrientation, previewFrame.finderRect)
        })
        binding.galleroCameraView.addPictureCallback(object : PictureCallback {
            // Only the picture's orientation is passed on from CaptureInfo.
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) = viewModel.pictureTaken(image, captureInfo.imageOrientation)
        })
        // Without a lifecycle owner, none of the collectors below are started.
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        viewModel.cameraOpened.onEach { if (it) binding.galleroCameraView.onResume() else binding.galleroCameraView.onPause() }.launchIn(scope)
        viewModel.flash.onEach { binding.flashBtn.isChecked = it; binding.galleroCameraView.useFlash(it) }.launchIn(scope)
        // Only true triggers a capture. pictureTaken resets the flow to false, which does nothing
        // here.
        viewModel.takePicture.onEach { if (it) binding.galleroCameraView.takePicture(false) }.launchIn(scope)
        viewModel.step.onEach { showStep(it) }.launchIn(scope)
    }

    fun attachPermissionViewModel(permissionViewModel: IPermissionViewModel) {
        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        // The placeholder is GONE when the permission is granted and VISIBLE otherwise.
        permissionViewModel.cameraPermissionGranted.onEach { permissionBinding.root.visibility = if (it) GONE else VISIBLE }.launchIn(scope)
    }

    private fun showStep(step: CheckCameraViewModel.Step) {
        // Read at every step change, so hints set later take effect from the next step shown.
        val hints = viewModel.hints
        binding.hint.text = when (step) {
            // A null custom hint falls back to the string resource for that step.
            CheckCameraViewModel.Step.START -> hints.startScanning ?: context.getString(R.string.gallero_sdk_check_start_scanning)
            CheckCameraViewModel.Step.SCANNING -> hints.scanning ?: context.getString(R.string.gallero_sdk_check_scanning)
            CheckCameraViewModel.Step.CAPTURING -> hints.capturing ?: context.getString(R.string.gallero_sdk_check_capturing)
            CheckCameraViewModel.Step.PROCESSING -> hints.processing ?: context.getString(R.string.gallero_sdk_check_processing)
        }
        // The progress animation runs only during PROCESSING and stops on every other step.
        if (step == CheckCameraViewModel.Step.PROCESSING) binding.fadeAnimationView.startProgressAnimation()
        else binding.fadeAnimationView.stopProgressAnimation()
    }
}
