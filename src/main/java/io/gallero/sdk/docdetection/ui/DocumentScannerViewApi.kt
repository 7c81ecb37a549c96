/*
 * Declares the contract of an embeddable document scanner view, split into three parts the view
 * hands out: camera configuration, a controller for detection, preview and capture, and polygon
 * overlay styling. The view is set up through initCamera with camera UI settings and through
 * initDetectionBehavior. The callback's onCameraOpen and onPictureTaken report the opened camera
 * and each taken picture with its capture info.
 */
package io.gallero.sdk.docdetection.ui

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/** An embeddable camera view that detects documents: its camera, polygon and detection controls. */
interface IDocumentScannerView {
    fun getCameraConfiguration(): IDocumentScannerViewCameraConfiguration
    fun getViewController(): IDocumentScannerViewController
    fun getPolygonConfiguration(): IDocumentScannerPolygonViewController
    fun initCamera(cameraUiSettings: CameraUiSettings)
    /**
     * The result handler and the callback are both nullable, so detection can be set up without
     * either listener.
     */
    fun initDetectionBehavior(
        contourDetector: ContourDetector,
        resultHandler: ContourDetectorFrameHandler.ResultHandler?,
        callback: IDocumentScannerViewCallback?
    )
}

/** Told when the camera opened and when a picture was taken (JPEG bytes). */
interface IDocumentScannerViewCallback {
    fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo)
    fun onCameraOpen()
}

interface IDocumentScannerViewCameraConfiguration {
    fun setCameraModule(cameraModule: CameraModule)
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setShutterSound(enabled: Boolean)
    fun setOpticalZoomRange(zoomRange: ZoomRange)
    fun setOpticalZoomLevel(zoomLevel: Float)
    fun setForceMaxSnappingSize(enabled: Boolean)
    /**
     * The getter and setter share one value in milliseconds.
     */
    fun getDelayAfterFocusCompleteMs(): Long
    fun setDelayAfterFocusCompleteMs(delayAfterFocusCompleteMillis: Long)
    fun lockMinFocusDistance(enabled: Boolean)
}

interface IDocumentScannerPolygonViewController {
    fun setPolygonViewVisible(visible: Boolean)
    fun setPolygonFillColor(color: Int)
    /**
     * The OK variants take their own fill and stroke colours, set separately from the plain ones.
     */
    fun setPolygonFillColorOK(color: Int)
    fun setPolygonStrokeColor(color: Int)
    fun setPolygonStrokeColorOK(color: Int)
    fun setPolygonStrokeWidth(width: Int)
    fun setPolygonCornerRadius(radius: Int)
    fun setPolygonDrawShadows(enabled: Boolean)
    fun setPolygonAutoSnapProgressEnabled(enabled: Boolean)
    fun setPolygonAutoSnappingProgressStrokeColor(color: Int)
    fun setPolygonAutoSnappingProgressStrokeWidth(width: Int)
}

interface IDocumentScannerViewController {
    /**
     * The list is nullable, so null is an accepted value distinct from an empty list.
     */
    fun setRequiredAspectRatios(aspectRatios: List<PageAspectRatio>?)
    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean)
    fun setAcceptedAngleScore(acceptedScore: Double)
    fun setAcceptedSizeScore(acceptedScore: Double)
    fun setAutoSnappingEnabled(enabled: Boolean)
    fun getAutoSnappingEnabled(): Boolean
    fun setAutoSnappingSensitivity(sensitivity: Float)
    fun setFrameProcessingEnabled(enabled: Boolean)
    fun isFrameProcessingEnabled(): Boolean
    /**
     * Flash is chosen per picture here, while useFlash takes a flash setting on its own.
     */
    fun takePicture(useFlash: Boolean)
    fun startPreview()
    fun stopPreview()
    fun useFlash(useFlash: Boolean)
    fun onResume()
    fun onPause()
    fun continuousFocus()
    fun restartPreview()
    fun closeCamera()
}
