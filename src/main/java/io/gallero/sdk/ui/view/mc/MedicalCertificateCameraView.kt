/*
 * Shows the medical certificate camera and connects it to its view model. Preview frames and
 * captured pictures flow to the view model, and its state flows in turn open or pause the camera,
 * switch the flash, request pictures and set the hint. A permission view model only toggles the
 * placeholder. Call initCameraView first, then the attach methods, which need a view-tree
 * lifecycle owner to collect the flows.
 */
package io.gallero.sdk.ui.view.mc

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
import io.gallero.sdk.ui.mc.R
import io.gallero.sdk.ui.mc.databinding.GalleroSdkMcCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** The medical certificate camera view: hands frames and pictures to its view model, shows its step as a hint. */
class MedicalCertificateCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    val binding = GalleroSdkMcCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
    val permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding = binding.cameraPermissionView
    private lateinit var viewModel: MedicalCertificateCameraViewModel

    var cameraPreviewMode: CameraPreviewMode = CameraPreviewMode.FILL_IN
        set(value) { field = value; binding.galleroCameraView.setPreviewMode(value) }
    var cameraModule: CameraModule = CameraModule.BACK
        set(value) { field = value; binding.galleroCameraView.setCameraModule(value) }
    /**
     * Only PORTRAIT and LANDSCAPE lock the camera; NONE or any other value leaves an earlier lock
     * in place.
     */
    var cameraOrientationMode: CameraOrientationMode = CameraOrientationMode.NONE
        set(value) {
            field = value
            when (value) {
                CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
                CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
                else -> Unit
            }
        }

    init {
        binding.finderOverlay.setRequiredAspectRatios(listOf(FinderAspectRatio(1.0, 1.414)))
    }

    fun initCameraView(settings: CameraUiSettings) {
        binding.galleroCameraView.setCameraType(if (settings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X
            else GalleroCameraContainerView.CameraType.CWAC_CAMERA)
    }

    fun attachViewModel(viewModel: MedicalCertificateCameraViewModel) {
        // This is assigned before anything else because showStep, run by the step collector below,
        // reads hintValues through this field.
        this.viewModel = viewModel
        binding.cancelBtn.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashIcon.setOnClickListener { viewModel.onFlashClicked() }
        binding.galleroCameraView.addFrameHandler(object : FrameHandler {
            // The Boolean from frameReceived goes back to the camera: it is true once a
            // certificate was found and a picture requested.
            override fun handleFrame(previewFrame: FrameHandler.Frame) =
                viewModel.frameReceived(previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation)
        })
        binding.galleroCameraView.addPictureCallback(object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) = viewModel.pictureTaken(image, captureInfo.imageOrientation)
        })
        // Without a view-tree lifecycle owner the method stops here. Listeners and frame handling
        // are wired, but none of the four flows is collected, so the view model neither resumes
        // nor pauses the camera.
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        // cameraOpened starts as false, so the first collection pauses the camera until the
        // activity sets it to true.
        viewModel.cameraOpened.onEach { if (it) binding.galleroCameraView.onResume() else binding.galleroCameraView.onPause() }.launchIn(scope)
        viewModel.flash.onEach { binding.flashIcon.isChecked = it; binding.galleroCameraView.useFlash(it) }.launchIn(scope)
        // Only true triggers a capture. pictureTaken sets the flow back to false, so the next
        // request is a real change, which the StateFlow emits instead of dropping as an equal
        // value.
        viewModel.takePicture.onEach { if (it) binding.galleroCameraView.takePicture(false) }.launchIn(scope)
        viewModel.step.onEach { showStep(it) }.launchIn(scope)
    }

    fun attachPermissionViewModel(permissionViewModel: IPermissionViewModel) {
        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        permissionViewModel.cameraPermissionGranted.onEach { permissionBinding.root.visibility = if (it) GONE else VISIBLE }.launchIn(scope)
    }

    private fun showStep(step: MedicalCertificateCameraViewModel.Step) {
        val hints = viewModel.hintValues
        binding.hint.text = when (step) {
            // Each step shows the configured hint if there is one; when hintValues.startScanning
            // is null, for example, the gallero_sdk_mc_start_scanning string resource is shown.
            MedicalCertificateCameraViewModel.Step.START -> hints.startScanning ?: context.getString(R.string.gallero_sdk_mc_start_scanning)
            MedicalCertificateCameraViewModel.Step.SCANNING -> hints.scanning ?: context.getString(R.string.gallero_sdk_mc_scanning)
            MedicalCertificateCameraViewModel.Step.CAPTURING -> hints.capturing ?: context.getString(R.string.gallero_sdk_mc_capturing)
            MedicalCertificateCameraViewModel.Step.PROCESSING -> hints.processing ?: context.getString(R.string.gallero_sdk_mc_processing)
        }
    }
}
