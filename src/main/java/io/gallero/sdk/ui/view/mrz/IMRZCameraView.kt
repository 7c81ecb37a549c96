/*
 * Defines the contract between the embeddable MRZ camera view and its view model. The view is
 * handed the view model and a permission view model and reads their state to drive the camera. It
 * passes every frame's MRZ reading back through mrzCodeScanned.
 */
package io.gallero.sdk.ui.view.mrz

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The embeddable MRZ camera view. */
interface IMRZCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    /** What the view shows and where it hands each frame's MRZ reading. */
    interface ViewModel {
        val scanner: MRZScanner
        val cameraOpened: StateFlow<Boolean>
        val flash: StateFlow<Boolean>
        // This is a plain Flow here; MrzCameraViewModel backs it with a StateFlow that turns true
        // once a reading is accepted.
        val stopNewFrames: Flow<Boolean>
        fun onCancelClicked()
        fun onFlashClicked()
        fun mrzCodeScanned(result: FrameHandlerResult<MRZRecognitionResult, SdkLicenseError>)
    }
}

/** Navigation events of the MRZ screens. */
sealed class MrzNavigationEvent : Event {
    class MrzScanned(val result: MRZRecognitionResult) : MrzNavigationEvent()
}
