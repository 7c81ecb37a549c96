/*
 * Hosts the barcode camera screen, wiring a scanner view, a description panel, a flash button and
 * a camera-permission placeholder to two view models. The host must call attachViewModel and
 * attachPermissionViewModel before the listeners or scanner callbacks fire, because both view
 * models are lateinit. The view-model flows need a view-tree lifecycle owner at attach time; they
 * then resume or pause the camera, toggle frame processing, flash and auto-snap, and show or hide
 * the placeholder. Scanner callbacks carry detections and snapped pages back to the view model.
 * Detaching from the window pauses the camera.
 */
package io.gallero.sdk.ui.view.barcode

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.barcode.BarcodeDetectorFrameHandler
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.ui.IBarcodeScannerViewCallback
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeDescriptionViewBinding
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.roundToInt

/**
 * View with camera preview
 */
class BarcodeCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    IBarcodeCameraView {

    /**
     * Set only by attachViewModel; the click listeners, the scanner callbacks and updateFlashState
     * read it, so any of them running earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: IBarcodeCameraView.ViewModel
    /**
     * Set only by attachPermissionViewModel; tapping the enable-camera button before that throws.
     */
    private lateinit var permissionViewModel: IPermissionViewModel

    internal var cameraBinding: GalleroSdkBarcodeCameraViewBinding
    internal var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    internal val descriptionBinding: GalleroSdkBarcodeDescriptionViewBinding

    /**
     * Forwards each detection result to viewModel.barcodeScanned and returns false to the frame
     * handler.
     */
    private val barcodeFrameResultHandler = BarcodeDetectorFrameHandler.ResultHandler { result ->
        viewModel.barcodeScanned(result)
        false
    }

    private var barcodeImageGenerationType: BarcodeImageGenerationType = BarcodeImageGenerationType.NONE

    init {
        cameraBinding = GalleroSdkBarcodeCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        // Inflated against the scanner view so it gets matching layout params, but not attached;
        // addBottomPlaceholder below places it in the finder.
        descriptionBinding = GalleroSdkBarcodeDescriptionViewBinding.inflate(LayoutInflater.from(context), cameraBinding.barcodeScannerView, false)

        cameraBinding.barcodeScannerView.finderViewController.addBottomPlaceholder(descriptionBinding.root)

        val descriptionRootView = descriptionBinding.root
        // A view inflated in this init block is normally not laid out yet, so the listener branch
        // usually runs. Either way, if the panel is shorter than the extended_bottom_finder_inset
        // dimension, the finder's bottom inset becomes that dimension rounded, e.g. 120.4 px gives
        // 120 px.
        if (ViewCompat.isLaidOut(descriptionRootView) && !descriptionRootView.isLayoutRequested) {
            if (descriptionRootView.height < resources.getDimension(R.dimen.extended_bottom_finder_inset)) {
                cameraBinding.barcodeScannerView.finderViewController.setFinderInset(bottom = resources.getDimension(R.dimen.extended_bottom_finder_inset).roundToInt())
            }
        } else {
            descriptionRootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing itself first makes the height check run only on the first layout;
                    // later size changes do not adjust the inset again.
                    view.removeOnLayoutChangeListener(this)
                    if (view.height < resources.getDimension(R.dimen.extended_bottom_finder_inset)) {
                        cameraBinding.barcodeScannerView.finderViewController.setFinderInset(bottom = resources.getDimension(R.dimen.extended_bottom_finder_inset).roundToInt())
                    }
                }
            })
        }

        permissionBinding = cameraBinding.cameraPermissionView

        cameraBinding.cancelView.setOnClickListener { viewModel.onCancelClicked() }
        cameraBinding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        // isInvisible keeps the button's space in the toolbar when the device reports no flash
        // hardware.
        cameraBinding.flashBtn.isInvisible = !context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

        setViewAsTopSafeArea(cameraBinding.barcodeScannerView.finderViewController, cameraBinding.cameraTopToolbar)

        permissionBinding.enableCameraBtn.setOnClickListener {
            permissionViewModel.onActivateCameraPermission()
        }
    }

    /**
     * Pausing through closeCamera stops the camera even if the host never emits cameraOpened
     * false.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    private fun setBarcodeDetector(detector: GalleroBarcodeDetector) {
        cameraBinding.barcodeScannerView.initDetectionBehavior(detector, barcodeFrameResultHandler,
            object : IBarcodeScannerViewCallback {

                override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                    // Flash is turned off before the image and its orientation go to the view
                    // model.
                    cameraBinding.barcodeScannerView.viewController.useFlash(false)
                    viewModel.pageSnapped(image, captureInfo.imageOrientation)
                }

                override fun onCameraOpen() {
                    // After CAMERA_OPENED_DELAY_MILLIS, the current flash value is re-applied. Any
                    // flash change made before cameraOpened was true was dropped by
                    // updateFlashState's guard. Then the view model is told the camera opened.
                    cameraBinding.barcodeScannerView.postDelayed({
                        updateFlashState(viewModel.flash.value)
                        viewModel.onCameraOpened()
                    }, CAMERA_OPENED_DELAY_MILLIS)
                }
            }
        )
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        cameraBinding.barcodeScannerView.cameraConfiguration.setCameraPreviewMode(cameraPreviewMode)
    }

    /**
     * The view model must be stored before the detector and subscriptions are set up, because
     * their callbacks read it.
     */
    override fun attachViewModel(viewModel: IBarcodeCameraView.ViewModel) {
        this.viewModel = viewModel
        setBarcodeDetector(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(permissionViewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // Without a lifecycle owner, for example when the view is not yet attached, this returns
        // silently and the permission placeholder is never updated.
        val setupScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return

        viewModel.cameraPermissionGranted
            .onEach { granted -> updateCameraPermissionView(granted) }
            .launchIn(setupScope)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        cameraBinding.barcodeScannerView.cameraConfiguration.setCameraOrientationMode(cameraOrientationMode)
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        cameraBinding.barcodeScannerView.cameraConfiguration.setCameraModule(cameraModule)
    }

    override fun setCameraZoomFactor(zoomLevel: Float) {
        cameraBinding.barcodeScannerView.cameraConfiguration.setOpticalZoomLevel(zoomLevel)
    }

    override fun setCameraZoomRange(zoomRange: ZoomRange) {
        cameraBinding.barcodeScannerView.cameraConfiguration.setOpticalZoomRange(zoomRange)
    }

    override fun lockMinFocusDistance(value: Boolean) {
        cameraBinding.barcodeScannerView.cameraConfiguration.lockMinFocusDistance(value)
    }

    private fun closeCamera() {
        cameraBinding.barcodeScannerView.viewController.onPause()
    }

    /**
     * Forces FILL_IN after initCamera, so a preview mode set earlier through setCameraPreviewMode
     * is overwritten.
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        cameraBinding.barcodeScannerView.initCamera(cameraUiSettings)
        cameraBinding.barcodeScannerView.cameraConfiguration.setCameraPreviewMode(CameraPreviewMode.FILL_IN)
    }

    private fun subscribeViews(viewModel: IBarcodeCameraView.ViewModel) {
        // Same early return as for permissions: with no lifecycle owner, none of the four flows
        // below is collected.
        val setupScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return

        // Emissions of cameraOpened resume or pause the controller.
        viewModel.cameraOpened
            .onEach { opened ->
                if (opened) {
                    cameraBinding.barcodeScannerView.viewController.onResume()
                } else {
                    cameraBinding.barcodeScannerView.viewController.onPause()
                }
            }.launchIn(setupScope)

        // The flag is inverted: true stops frame processing, false enables it.
        viewModel.stopNewFrames
            .onEach { stopNewFrames ->
                cameraBinding.barcodeScannerView.viewController.setFrameProcessingEnabled(!stopNewFrames)
            }.launchIn(setupScope)

        viewModel.flash
            .onEach { enabled -> updateFlashState(enabled) }
            .launchIn(setupScope)

        viewModel.autosnapEnabled
            .onEach { enabled -> cameraBinding.barcodeScannerView.viewController.setAutoSnappingEnabled(enabled) }
            .launchIn(setupScope)
    }

    private fun updateCameraPermissionView(hasPermission: Boolean) {
        if (hasPermission) {
            permissionBinding.cameraPermissionView.isVisible = false
            // After a permission grant, only a CameraX-backed view gets an explicit preview
            // restart.
            if (cameraBinding.barcodeScannerView.usesCameraX()) {
                cameraBinding.barcodeScannerView.viewController.restartPreview()
            }
        } else {
            permissionBinding.cameraPermissionView.isVisible = true
        }
    }

    override fun setSuccessfulDetectionInterval(interval: Long) {
        cameraBinding.barcodeScannerView.viewController.setBarcodeDetectionInterval(interval)
    }

    private fun updateFlashState(enabled: Boolean) {
        // Both the button's checked state and the torch change only while the camera is open;
        // otherwise the request is ignored.
        if (viewModel.cameraOpened.value) {
            cameraBinding.flashBtn.isChecked = enabled
            cameraBinding.barcodeScannerView.viewController.useFlash(enabled)
        }
    }

    fun setBarcodeImageGenerationType(barcodeImageGenerationType: BarcodeImageGenerationType) {
        this.barcodeImageGenerationType = barcodeImageGenerationType
    }

    companion object {
        /**
         * Milliseconds to wait after the scanner reports the camera open before syncing flash and
         * notifying the view model.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }
}
