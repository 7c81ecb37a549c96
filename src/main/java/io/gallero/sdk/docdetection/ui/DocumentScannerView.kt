/*
 * Camera screen for document scanning that shows a live camera preview with a polygon overlay
 * drawn over it. It hands out three facade objects that forward calls to the camera view, the
 * polygon view, the contour detector frame handler and the auto-snapping controller.
 * initDetectionBehavior must be called before any detection or auto-snapping call on the view
 * controller, because those two objects are created there. initCamera connects the camera-open and
 * picture callbacks. When the camera opens, the host callback is told and, after a short delay, a
 * capture callback and continuous focus are set up. Frame processing and auto-snapping both start
 * disabled, so the host has to turn them on.
 */
package io.gallero.sdk.docdetection.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.annotation.Px

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureCallback
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.contourdetector.DocumentAutoSnappingController
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.docdetection.databinding.GalleroSdkDocumentScannerViewBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/**
 * Assumes the inflated layout has a galleroCameraView and a polygonView.
 */
class DocumentScannerView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), IDocumentScannerView {

    private var binding: GalleroSdkDocumentScannerViewBinding
    /**
     * Created in initDetectionBehavior; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contourDetectorFrameHandler: ContourDetectorFrameHandler
    private lateinit var autoSnappingController: DocumentAutoSnappingController
    /**
     * Read at the moment each event arrives, not when listeners are registered, so setting it in
     * initDetectionBehavior also covers callbacks that initCamera registered earlier.
     */
    private var callback: IDocumentScannerViewCallback? = null

    /**
     * Pure forwarding to the camera view; nothing here is stored, so repeated calls just overwrite
     * the camera view's settings.
     */
    private val cameraConfiguration = object : IDocumentScannerViewCameraConfiguration {

        override fun setCameraModule(cameraModule: CameraModule) {
            binding.galleroCameraView.setCameraModule(cameraModule)
        }

        override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
            binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
        }

        override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
            // Any mode other than PORTRAIT or LANDSCAPE does nothing, so it does not undo an
            // earlier lock.
            when (cameraOrientationMode) {
                CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
                CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
                else -> {
                }
            }
        }

        override fun setShutterSound(enabled: Boolean) {
            binding.galleroCameraView.setShutterSound(enabled)
        }

        override fun setOpticalZoomRange(zoomRange: ZoomRange) {
            binding.galleroCameraView.setOpticalZoomRange(zoomRange)
        }

        override fun setOpticalZoomLevel(zoomLevel: Float) {
            binding.galleroCameraView.setOpticalZoomLevel(zoomLevel)
        }

        override fun setForceMaxSnappingSize(enabled: Boolean) {
            binding.galleroCameraView.setForceMaxSnappingSize(enabled)
        }

        override fun getDelayAfterFocusCompleteMs(): Long {
            return binding.galleroCameraView.getDelayAfterFocusCompleteMs()
        }

        override fun setDelayAfterFocusCompleteMs(delayAfterFocusCompleteMillis: Long) {
            binding.galleroCameraView.setDelayAfterFocusCompleteMs(delayAfterFocusCompleteMillis)
        }

        override fun lockMinFocusDistance(enabled: Boolean) {
            binding.galleroCameraView.lockMinFocusDistance(enabled)
        }
    }

    private val polygonConfiguration = object : IDocumentScannerPolygonViewController {

        override fun setPolygonViewVisible(visible: Boolean) {
            // GONE instead of INVISIBLE, so a hidden polygon view also takes no layout space.
            binding.polygonView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }

        override fun setPolygonFillColor(@ColorInt color: Int) {
            binding.polygonView.setFillColor(color)
        }

        override fun setPolygonFillColorOK(@ColorInt color: Int) {
            binding.polygonView.setFillColorOK(color)
        }

        override fun setPolygonStrokeColor(@ColorInt color: Int) {
            binding.polygonView.setStrokeColor(color)
        }

        override fun setPolygonStrokeColorOK(@ColorInt color: Int) {
            binding.polygonView.setStrokeColorOK(color)
        }

        override fun setPolygonStrokeWidth(@Px width: Int) {
            binding.polygonView.setStrokeWidth(width)
        }

        override fun setPolygonCornerRadius(@Px radius: Int) {
            binding.polygonView.setCornerRadius(radius)
        }

        override fun setPolygonDrawShadows(enabled: Boolean) {
            binding.polygonView.setDrawShadows(enabled)
        }

        override fun setPolygonAutoSnapProgressEnabled(enabled: Boolean) {
            binding.polygonView.autoSnapProgressEnabled = enabled
        }

        override fun setPolygonAutoSnappingProgressStrokeColor(@ColorInt color: Int) {
            binding.polygonView.setAutoSnappingProgressStrokeColor(color)
        }

        override fun setPolygonAutoSnappingProgressStrokeWidth(@Px width: Int) {
            binding.polygonView.setAutoSnappingProgressStrokeWidth(width)
        }
    }

    /**
     * Calls that reach contourDetectorFrameHandler or autoSnappingController fail until
     * initDetectionBehavior has run; the camera-only calls work as soon as the view is inflated.
     */
    private val viewController = object : IDocumentScannerViewController {

        override fun setRequiredAspectRatios(aspectRatios: List<PageAspectRatio>?) {
            contourDetectorFrameHandler.setRequiredAspectRatios(aspectRatios)
        }

        override fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
            // Handled by the auto-snapping controller, not the frame handler, so it affects when a
            // shot is taken automatically, not which contours are detected.
            autoSnappingController.setIgnoreBadAspectRatio(ignoreBadAspectRatio)
        }

        override fun setAcceptedAngleScore(acceptedScore: Double) {
            contourDetectorFrameHandler.setAcceptedAngleScore(acceptedScore)
        }

        override fun setAcceptedSizeScore(acceptedScore: Double) {
            contourDetectorFrameHandler.setAcceptedSizeScore(acceptedScore)
        }

        override fun setAutoSnappingEnabled(enabled: Boolean) {
            autoSnappingController.setEnabled(enabled)
        }

        override fun getAutoSnappingEnabled(): Boolean {
            return autoSnappingController.isEnabled()
        }

        override fun setAutoSnappingSensitivity(sensitivity: Float) {
            autoSnappingController.setSensitivity(sensitivity)
        }

        override fun setFrameProcessingEnabled(enabled: Boolean) {
            contourDetectorFrameHandler.setEnabled(enabled)
        }

        override fun isFrameProcessingEnabled(): Boolean {
            return contourDetectorFrameHandler.isEnabled()
        }

        override fun takePicture(useFlash: Boolean) {
            binding.galleroCameraView.takePicture(useFlash)
        }

        override fun startPreview() {
            binding.galleroCameraView.startPreview()
        }

        override fun stopPreview() {
            binding.galleroCameraView.stopPreview()
        }

        override fun useFlash(useFlash: Boolean) {
            binding.galleroCameraView.useFlash(useFlash)
        }

        override fun onResume() {
            binding.galleroCameraView.onResume()
        }

        override fun onPause() {
            binding.galleroCameraView.onPause()
        }

        override fun continuousFocus() {
            binding.galleroCameraView.continuousFocus()
        }

        override fun restartPreview() {
            binding.galleroCameraView.restartPreview()
        }

        override fun closeCamera() {
            // Does the same as onPause; there is no separate close call on the camera view.
            binding.galleroCameraView.onPause()
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Attaches the inflated layout to this FrameLayout; the facade objects above only read
        // binding when called, so they can be declared before it is set.
        binding = GalleroSdkDocumentScannerViewBinding.inflate(inflater, this, true)
    }

    override fun getCameraConfiguration(): IDocumentScannerViewCameraConfiguration {
        return cameraConfiguration
    }

    override fun getViewController(): IDocumentScannerViewController {
        return viewController
    }

    override fun getPolygonConfiguration(): IDocumentScannerPolygonViewController {
        return polygonConfiguration
    }

    override fun initCamera(cameraUiSettings: CameraUiSettings) {
        // The useCameraX flag picks the camera backend; it is read only here, so it must be set in
        // the settings before initCamera.
        binding.galleroCameraView.setCameraType(
            if (cameraUiSettings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X
            else GalleroCameraContainerView.CameraType.CWAC_CAMERA
        )
        // Forces FILL_IN, replacing any preview mode set through the camera configuration before
        // this call.
        binding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        binding.galleroCameraView.setCameraOpenCallback { onCameraOpened() }
        // Picture data goes straight to the host callback; if no callback is set yet, the picture
        // is dropped silently.
        binding.galleroCameraView.addPictureCallback(object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                callback?.onPictureTaken(image, captureInfo)
            }
        })
    }

    override fun initDetectionBehavior(
        contourDetector: ContourDetector,
        resultHandler: ContourDetectorFrameHandler.ResultHandler?,
        callback: IDocumentScannerViewCallback?
    ) {
        // Both objects attach to the same camera view and share one contour detector.
        contourDetectorFrameHandler = ContourDetectorFrameHandler.attach(binding.galleroCameraView, contourDetector)
        autoSnappingController = DocumentAutoSnappingController.attach(binding.galleroCameraView, contourDetector)

        // Starts with detection off so no frames are processed until the host enables it through
        // the view controller.
        contourDetectorFrameHandler.setEnabled(false)
        // The polygon view's handler is added first, so it receives each result before the
        // optional host handler.
        contourDetectorFrameHandler.addResultHandler(binding.polygonView.contourDetectorResultHandler)
        if (resultHandler != null) contourDetectorFrameHandler.addResultHandler(resultHandler)

        autoSnappingController.setEnabled(false)
        // The polygon view listens to auto-snapping state, which is how it shows auto-snap
        // progress.
        autoSnappingController.setStateListener(binding.polygonView)

        this.callback = callback
    }

    private fun onCameraOpened() {
        // The host is told at once, before the delayed setup below.
        callback?.onCameraOpen()
        // Capture callback and continuous focus are set up only after the camera has settled.
        binding.galleroCameraView.postDelayed(
            {
                // Stops the preview as soon as an image is captured; a restart is left to the
                // host, for example through restartPreview.
                binding.galleroCameraView.setCaptureCallback(object : CaptureCallback {
                    override fun onImageCaptured() {
                        binding.galleroCameraView.stopPreview()
                    }
                })
                binding.galleroCameraView.continuousFocus()
            },
            CAMERA_OPEN_DELAY_MS
        )
    }

    companion object {
        /**
         * Delay in milliseconds between the camera opening and the capture callback and continuous
         * focus being set up.
         */
        const val CAMERA_OPEN_DELAY_MS = 300L
    }
}
