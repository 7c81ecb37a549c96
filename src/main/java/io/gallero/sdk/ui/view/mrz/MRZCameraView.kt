/*
 * Hosts the camera preview for MRZ scanning and connects it to two view models. The layout is
 * inflated once and its buttons are wired to view-model calls. A frame handler attached to the
 * camera sends each recognition result back into the scan view model. The view then mirrors
 * view-model flows onto the camera and the UI: open state, frame gating, flash and permission.
 * attachViewModel must run before any click, frame result or camera-open callback, because each of
 * these reads cameraViewModel.
 */
package io.gallero.sdk.ui.view.mrz

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.mrzscanner.MRZScannerFrameHandler
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkMrzCameraViewBinding
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkMrzDescriptionViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class MRZCameraView : FrameLayout, IMRZCameraView, MRZScannerFrameHandler.ResultHandler {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Set only in attachViewModel. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var cameraViewModel: IMRZCameraView.ViewModel
    lateinit var permissionViewModel: IPermissionViewModel

    @LayoutRes
    protected open fun getLayoutRes(): Int = R.layout.gallero_sdk_mrz_camera_view
    /**
     * Inflates the layout into this view and binds from its cameraRootLayout child. A subclass
     * that overrides getLayoutRes must keep that id.
     */
    val cameraBinding: GalleroSdkMrzCameraViewBinding = GalleroSdkMrzCameraViewBinding
        .bind(LayoutInflater.from(context).inflate(getLayoutRes(), this, true).findViewById(R.id.cameraRootLayout))
    /**
     * Bound to the same root, so its views must exist inside the camera layout.
     */
    val descriptionBinding: GalleroSdkMrzDescriptionViewBinding = GalleroSdkMrzDescriptionViewBinding.bind(cameraBinding.root)
    val permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding = cameraBinding.cameraPermissionView

    init {
        cameraBinding.cancelView.setOnClickListener { cameraViewModel.onCancelClicked() }
        cameraBinding.flashBtn.setOnClickListener { cameraViewModel.onFlashClicked() }
        // INVISIBLE keeps the button's space in the toolbar on devices without a flash, which GONE
        // would not.
        cameraBinding.flashBtn.visibility =
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }

        // The finder's width-to-height ratio is 296:60, about 4.93 to 1.
        cameraBinding.finderOverlay.setRequiredAspectRatios(listOf(FINDER_ASPECT_RATIO))

        cameraBinding.finderOverlay.setViewAsTopSafeArea(
            cameraBinding.cameraTopToolbar,
        )
    }

    private lateinit var mrzScannerFrameHandler: MRZScannerFrameHandler

    private fun setMrzScanner(scanner: MRZScanner) {
        // Registering this view as a result handler routes every recognized frame to handle().
        mrzScannerFrameHandler = MRZScannerFrameHandler.attach(cameraBinding.galleroCameraView, scanner)
        mrzScannerFrameHandler.addResultHandler(this)
    }

    /**
     * Pausing the camera here releases the preview whenever the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    override fun attachViewModel(viewModel: IMRZCameraView.ViewModel) {
        cameraViewModel = viewModel
        setMrzScanner(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // If no lifecycle owner is found in the view tree yet, nothing is subscribed and the
        // permission placeholder keeps its layout state. Collection stops when the owner's scope
        // is cancelled.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { lifecycleScope ->
            viewModel.cameraPermissionGranted
                .onEach { updateCameraPermissionView(it) }
                .launchIn(lifecycleScope)
        }
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the camera's current orientation unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> cameraBinding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> cameraBinding.galleroCameraView.lockToLandscape(true)
            else -> Unit
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        cameraBinding.galleroCameraView.setCameraModule(cameraModule)
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        cameraBinding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    /**
     * Forwards every result, success or license error, to the view model, and returns false in
     * every case.
     */
    override fun handle(result: FrameHandlerResult<MRZRecognitionResult, SdkLicenseError>): Boolean {
        cameraViewModel.mrzCodeScanned(result)
        return false
    }

    private fun closeCamera() {
        cameraBinding.galleroCameraView.onPause()
    }

    /**
     * Preview mode is forced to FILL_IN here, so an earlier setCameraPreviewMode call is
     * overwritten. Call that method after this one.
     */
    fun initCameraView(cameraUiSettings: CameraUiSettings) {
        cameraBinding.galleroCameraView.setCameraType(if (cameraUiSettings.useCameraX) {
            GalleroCameraContainerView.CameraType.CAMERA_X
        } else {
            GalleroCameraContainerView.CameraType.CWAC_CAMERA
        })
        cameraBinding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        cameraBinding.galleroCameraView.setCameraOpenCallback {
            // Give the freshly opened camera a moment before configuring it
            cameraBinding.galleroCameraView.postDelayed({
                cameraBinding.galleroCameraView.setShutterSound(false)

                updateFlashState(cameraViewModel.flash.value)
                cameraBinding.galleroCameraView.continuousFocus()
            }, CAMERA_OPENED_DELAY_MILLIS)
        }
    }

    private fun subscribeViews(viewModel: IMRZCameraView.ViewModel) {
        // The same lifecycle-owner condition applies: without an owner, none of the three flows is
        // collected.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { lifecycleScope ->
            viewModel.cameraOpened
                .onEach { if (it) cameraBinding.galleroCameraView.onResume() else cameraBinding.galleroCameraView.onPause() }
                .launchIn(lifecycleScope)
            // Uses the frame handler created by setMrzScanner, which attachViewModel always runs
            // before this subscription.
            viewModel.stopNewFrames
                .onEach { mrzScannerFrameHandler.setEnabled(!it) }
                .launchIn(lifecycleScope)
            viewModel.flash
                .onEach { updateFlashState(it) }
                .launchIn(lifecycleScope)
        }
    }

    /**
     * Open so subclasses can change how the placeholder reacts to permission changes.
     */
    protected open fun updateCameraPermissionView(granted: Boolean) {
        with(permissionBinding.cameraPermissionView) {
            if (granted) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }
    }

    private fun updateFlashState(enabled: Boolean) {
        // Flash changes made while the camera is closed are dropped. The camera-open callback
        // reapplies the current value once the camera opens.
        if (cameraViewModel.cameraOpened.value) {
            cameraBinding.flashBtn.isChecked = enabled
            cameraBinding.galleroCameraView.useFlash(enabled)
        }
    }

    companion object {
        /**
         * Delay between the camera-open callback and applying shutter, flash and focus settings.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        private val FINDER_ASPECT_RATIO = FinderAspectRatio(296.0, 60.0)
    }
}
