/*
 * Declares what the ready-to-use barcode camera view accepts (view models and camera settings),
 * what its view model must expose, and the navigation events the screens react to.
 * BarcodeScannerActivity handles BarcodeScanned and SnappingTimeOut; the batch events come from
 * BatchBarcodeListViewModel.
 */
package io.gallero.sdk.ui.view.barcode

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The ready-to-use barcode camera view. */
interface IBarcodeCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)
    fun setCameraZoomFactor(zoomLevel: Float)
    fun setCameraZoomRange(zoomRange: ZoomRange)
    fun lockMinFocusDistance(value: Boolean)
    fun setSuccessfulDetectionInterval(interval: Long)

    /**
     * The state flows are read for their current value; the functions are the view's calls back
     * into the model.
     */
    interface ViewModel {
        val scanner: GalleroBarcodeDetector
        val flash: StateFlow<Boolean>
        val cameraOpened: StateFlow<Boolean>
        val stopNewFrames: Flow<Boolean>
        val autosnapEnabled: Flow<Boolean>
        // Gets each frame's outcome, which may carry a licence error instead of a scan.
        fun barcodeScanned(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>)
        fun pageSnapped(image: ByteArray, imageOrientation: Int)
        fun onCameraOpened()
        fun onCancelClicked()
        fun onFlashClicked()
    }
}

/** Navigation events of the barcode camera. */
sealed class BarcodeNavigationEvents : Event {
    /**
     * BarcodeScannerActivity answers it with a beep, RESULT_OK carrying result, and finish, once
     * per screen.
     */
    class BarcodeScanned(val result: BarcodeScanningResult) : BarcodeNavigationEvents()
    /**
     * Ends the screen as cancelled with the timeout flag set.
     */
    object SnappingTimeOut : BarcodeNavigationEvents()
}

/** Navigation events of the batch list. */
sealed class BatchBarcodeNavEvent : Event {
    /**
     * Carries the filtered list as it stood when submit was pressed.
     */
    class BarcodesScanFinished(val barcodes: List<BarcodeItem>) : BatchBarcodeNavEvent()
    /**
     * Sent each time the session's list grows.
     */
    object NewBarcodesProcessed : BatchBarcodeNavEvent()
}
