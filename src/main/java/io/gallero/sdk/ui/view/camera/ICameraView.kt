/*
 * Defines the contract between the document scanner camera view and its state holder. The view
 * receives the scanner view model, the permission view model, and preview, orientation and
 * camera-module settings. The nested ViewModel exposes the flows the view collects and the
 * callbacks it calls for clicks, detection status, licence failure and snapped pictures.
 * DocumentScannerCameraViewModel implements it.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The document scanner's camera view, driven by a [ViewModel]. */
interface ICameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    /**
     * State is exposed as read-only StateFlow or Flow, so only the implementation can change it.
     */
    interface ViewModel {
        val scanner: ContourDetector
        val cameraOpened: StateFlow<Boolean>
        val stopNewFrames: Flow<Boolean>
        val flash: StateFlow<Boolean>
        val multiPage: StateFlow<Boolean>
        val autoSnapping: Flow<Boolean>
        val forceUserGuidance: Flow<Boolean>
        val pictureProcessing: Flow<Boolean>
        val detectionStatus: Flow<DetectionStatus?>
        val snappedPagesCount: Flow<Int>
        val autosnapSensitivity: Flow<Float?>
        val ignoreBadAspectRatio: StateFlow<Boolean>
        // Typed Flow<*> because only the fact that a value was emitted matters, not the value
        // itself.
        val snapEvent: Flow<*>
        val shutterSoundEnabled: StateFlow<Boolean>
        // A plain value rather than a flow, so later changes are not delivered to the view.
        val shutterButtonHidden: Boolean

        fun onCancelClicked()
        fun onSavePagesClicked()
        fun onAutoSnappingClicked()
        fun onMultiPageClicked()
        fun onFlashClicked()
        fun updateDetectionStatus(detectionStatus: DetectionStatus)
        fun onLicenseInvalid()
        fun onCameraOpened()
        fun pageSnapped(image: ByteArray, captureInfo: CaptureInfo)
    }
}
