/*
 * Hosts a camera preview and a finder overlay inflated from a view binding, and exposes them
 * through three controller objects: one for preview and detection, one for finder layout and
 * styling, and one for camera configuration. initCamera picks the camera type and sets a square
 * finder, fill-in preview mode, and the open and picture callbacks. initDetectionBehavior attaches
 * the barcode frame handler and the auto-snapping controller, both disabled. When the camera
 * opens, the view callback is notified and, after cameraOpenDelayMs, detection is switched on with
 * the current interval. Both lateinit members are set only in initDetectionBehavior, so it must
 * run before the camera opens or before any controller call that uses them.
 */
package io.gallero.sdk.barcode.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import io.gallero.sdk.barcode.BarcodeAutoSnappingController
import io.gallero.sdk.barcode.BarcodeDetectorFrameHandler
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.databinding.GalleroSdkBarcodeScannerViewBinding
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureCallback
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.GalleroCameraContainerView.CameraType
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/**
 * Default implementation of [IBarcodeScannerView] interface providing UI components and state management of GalleroBarcodeScanner.
 */
class BarcodeScannerView(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IBarcodeScannerView {

    /**
     * Assigned in the init block below, which runs before the controller properties declared after
     * it are initialized.
     */
    private val binding: GalleroSdkBarcodeScannerViewBinding
    /**
     * Set only by initDetectionBehavior; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var barcodeDetectorFrameHandler: BarcodeDetectorFrameHandler
    private lateinit var autoSnappingController: BarcodeAutoSnappingController
    /**
     * Stays null until initDetectionBehavior, and every call on it uses a safe call, so events
     * before then are dropped.
     */
    private var viewCallback: IBarcodeScannerViewCallback? = null

    init {
        val inflater = LayoutInflater.from(context)
        // Passing true attaches the inflated layout directly as a child of this FrameLayout.
        this.binding = GalleroSdkBarcodeScannerViewBinding.inflate(inflater, this, true)
    }

    /**
     * Mostly forwards calls to the camera view or to the frame handler, but it keeps the detection
     * interval itself.
     */
    private val scannerViewController: IBarcodeScannerViewController =
        object : IBarcodeScannerViewController {

            override fun setFrameProcessingEnabled(enabled: Boolean) {
                barcodeDetectorFrameHandler.setEnabled(enabled)
            }

            override fun isFrameProcessingEnabled(): Boolean {
                return barcodeDetectorFrameHandler.isEnabled()
            }

            override fun setBarcodeDetectionInterval(value: Long) {
                // Only stores the value; the frame handler reads it in initDetectionBehavior and
                // in startDetection. For example, setting 500 before the camera opens gives a 500
                // ms interval, but setting it after detection has started leaves the handler at
                // its earlier value.
                detectionIntervalMs = value
            }

            override fun getBarcodeDetectionInterval(): Long {
                return detectionIntervalMs
            }

            override fun setAutoSnappingEnabled(enabled: Boolean) {
                autoSnappingController.setEnabled(enabled)
            }

            override fun setAutoSnappingSensitivity(sensitivity: Float) {
                autoSnappingController.setSensitivity(sensitivity)
            }

            override fun getAutoSnappingEnabled() = autoSnappingController.isEnabled()

            override fun useFlash(useFlash: Boolean) {
                binding.galleroCameraView.useFlash(useFlash)
            }

            override fun continuousFocus() {
                binding.galleroCameraView.continuousFocus()
            }

            // Starts at defaultDetectionInterval, so it is 1000 ms until it is set.
            private var detectionIntervalMs: Long = defaultDetectionInterval

            override fun takePicture(showInterimProgress: Boolean) {
                binding.galleroCameraView.takePicture(showInterimProgress)
            }

            override fun onPause() {
                binding.galleroCameraView.onPause()
            }

            override fun stopPreview() {
                binding.galleroCameraView.stopPreview()
            }

            override fun restartPreview() {
                binding.galleroCameraView.restartPreview()
            }

            override fun startPreview() {
                binding.galleroCameraView.startPreview()
            }

            override fun onResume() {
                binding.galleroCameraView.onResume()
            }

            // Makes the same call as onPause.
            override fun closeCamera() {
                binding.galleroCameraView.onPause()
            }
        }

    override fun getViewController(): IBarcodeScannerViewController = scannerViewController

    private val scannerFinderViewController: IBarcodeScannerFinderViewController =
        object : IBarcodeScannerFinderViewController {

            override fun setFinderEnabled(enabled: Boolean) {
                // GONE removes the finder from layout entirely rather than only hiding it.
                binding.finderOverlay.visibility = if (enabled) VISIBLE else GONE
            }

            override fun setRequiredAspectRatios(requiredAspectRatios: List<FinderAspectRatio>) {
                // The qualified this resolves to the same binding that the other methods use
                // unqualified.
                this@BarcodeScannerView.binding.finderOverlay.setRequiredAspectRatios(requiredAspectRatios)
            }

            override fun addTopPlaceholder(view: View) {
                binding.finderOverlay.setTopPlaceholder(view)
            }

            override fun addFinderPlaceholder(view: View) {
                binding.finderOverlay.setFinderPlaceholder(view)
            }

            override fun addBottomPlaceholder(view: View) {
                binding.finderOverlay.setBottomPlaceholder(view)
            }

            override fun setFinderMinPadding(paddingDp: Int) {
                binding.finderOverlay.setFinderMinPadding(paddingDp)
            }

            override fun setFinderInset(
                leftDp: Int?,
                topDp: Int?,
                rightDp: Int?,
                bottomDp: Int?,
            ) = binding.finderOverlay.setFinderInset(leftDp, topDp, rightDp, bottomDp)

            override fun setSafeAreaInset(
                leftDp: Int?,
                topDp: Int?,
                rightDp: Int?,
                bottomDp: Int?,
            ) {
                binding.finderOverlay.setSafeAreaInset(leftDp, topDp, rightDp, bottomDp)
            }

            override fun setOverlayColor(color: Int) {
                binding.finderOverlay.setOverlayColor(color)
            }

            override fun setStrokeColor(color: Int) {
                binding.finderOverlay.setStrokeColor(color)
            }

            override fun setStrokeWidth(width: Int) {
                binding.finderOverlay.setStrokeWidth(width)
            }
        }

    override fun getFinderViewController(): IBarcodeScannerFinderViewController = scannerFinderViewController

    private val scannerCameraConfiguration: IBarcodeScannerViewCameraConfiguration =
        object : IBarcodeScannerViewCameraConfiguration {

            override fun setCameraModule(cameraModule: CameraModule) {
                binding.galleroCameraView.setCameraModule(cameraModule)
            }

            override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
                // Only PORTRAIT and LANDSCAPE apply a lock, and both pass true. Any other mode
                // leaves the current orientation lock as it is, because nothing here unlocks.
                when (cameraOrientationMode) {
                    CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
                    CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
                    else -> {}
                }
            }

            override fun lockMinFocusDistance(lockMinFocusDistance: Boolean) {
                binding.galleroCameraView.lockMinFocusDistance(lockMinFocusDistance)
            }

            override fun setDelayAfterFocusCompleteMs(delay: Long) {
                binding.galleroCameraView.delayAfterFocusCompleteMs = delay
            }

            override fun setForceMaxSnappingSize(forceMaxSnappingSize: Boolean) {
                binding.galleroCameraView.setForceMaxSnappingSize(forceMaxSnappingSize)
            }

            override fun getDelayAfterFocusCompleteMs(): Long =
                binding.galleroCameraView.delayAfterFocusCompleteMs

            override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
                binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
            }

            override fun setOpticalZoomRange(zoomRange: ZoomRange) {
                binding.galleroCameraView.setOpticalZoomRange(zoomRange)
            }

            override fun setOpticalZoomLevel(zoomLevel: Float) {
                binding.galleroCameraView.setOpticalZoomLevel(zoomLevel)
            }

            override fun setShutterSound(enabled: Boolean) {
                binding.galleroCameraView.setShutterSound(enabled)
            }
        }

    override fun getCameraConfiguration(): IBarcodeScannerViewCameraConfiguration = scannerCameraConfiguration

    /**
     * Runs when the camera view reports it is open. The callback is told first, then detection is
     * posted on the camera view's handler so that it starts 300 ms later.
     */
    private fun handleCameraOpen() {
        viewCallback?.onCameraOpen()
        binding.galleroCameraView.postDelayed(
            { startDetection() },
            cameraOpenDelayMs
        )
    }

    private fun startDetection() {
        // After a still capture the preview is stopped, which leaves the captured frame on screen
        // instead of live frames.
        binding.galleroCameraView.setCaptureCallback(object : CaptureCallback {
            override fun onImageCaptured() {
                binding.galleroCameraView.stopPreview()
            }
        })
        // Reading the interval again here picks up any change made through the view controller
        // between initDetectionBehavior and the camera opening.
        barcodeDetectorFrameHandler.setDetectionInterval(getViewController().getBarcodeDetectionInterval())
        barcodeDetectorFrameHandler.setEnabled(true)
        // Runs each time the camera opens, so it turns off a shutter sound enabled earlier through
        // the camera configuration.
        binding.galleroCameraView.setShutterSound(false)
        binding.galleroCameraView.continuousFocus()
    }

    override fun initCamera(cameraUiSettings: CameraUiSettings) {
        // The settings flag chooses between the CameraX and CWAC camera implementations;
        // usesCameraX later reports this choice.
        val cameraType = if (cameraUiSettings.getUseCameraX())
            CameraType.CAMERA_X
        else
            CameraType.CWAC_CAMERA

        binding.galleroCameraView.setCameraType(cameraType)
        // Sets a 1:1 finder. Finder ratios set through the finder controller before initCamera are
        // overwritten here, but later calls replace it.
        binding.finderOverlay.setRequiredAspectRatios(listOf(FinderAspectRatio(1.0, 1.0)))

        // Preview modes set through the camera configuration before this call are also
        // overwritten, so configure them after initCamera.
        binding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)

        // Registers the hook that starts the open-then-detect sequence, so it must be set before
        // the camera opens.
        binding.galleroCameraView.setCameraOpenCallback { handleCameraOpen() }

        // This adds a listener rather than replacing one, so each call to initCamera registers one
        // more forwarder of taken pictures.
        binding.galleroCameraView.addPictureCallback(object: PictureCallback {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                viewCallback?.onPictureTaken(image, captureInfo)
            }
        })
    }

    override fun initDetectionBehavior(
        barcodeDetector: GalleroBarcodeDetector,
        resultHandler: BarcodeDetectorFrameHandler.ResultHandler?,
        viewCallback: IBarcodeScannerViewCallback?,
    ) {
        // Binds a frame handler to this camera view that runs the given detector on preview
        // frames.
        barcodeDetectorFrameHandler = BarcodeDetectorFrameHandler.attach(binding.galleroCameraView, barcodeDetector)
        // Kept off until startDetection enables it after the camera-open delay, so no frames are
        // scanned while the camera is still starting.
        barcodeDetectorFrameHandler.setEnabled(false)
        // Uses the interval stored in the view controller, which is 1000 ms unless it was changed.
        barcodeDetectorFrameHandler.setDetectionInterval(getViewController().getBarcodeDetectionInterval())
        // With a null handler no result handler is added, and results are not delivered through
        // this call.
        resultHandler?.let { handler -> barcodeDetectorFrameHandler.addResultHandler(handler) }

        // Auto-snapping uses the same camera view and frame handler. It starts disabled and only
        // the view controller's setAutoSnappingEnabled turns it on.
        autoSnappingController = BarcodeAutoSnappingController.attach(binding.galleroCameraView, barcodeDetectorFrameHandler)
        autoSnappingController.setEnabled(false)

        // Stored after both helpers are attached, so later camera-open and picture events reach
        // this callback.
        this.viewCallback = viewCallback
    }

    /**
     * Reads the type back from the camera view, so the result reflects what initCamera set.
     */
    override fun usesCameraX() = binding.galleroCameraView.getCameraType() == CameraType.CAMERA_X

    companion object {

        /**
         * How long should we wait after the camera preview is opened and start scanning for barcodes.
         */
        const val cameraOpenDelayMs: Long = 300

        /**
         * Default barcode detection interval (ms)
         */
        const val defaultDetectionInterval: Long = 1000
    }
}
