/*
 * Declares how the text data camera view and its view model work together. The view is given a
 * view model, a permission view model, an orientation mode and a camera module. The view model
 * exposes the flash, camera-open, frame-stop and current-step flows and takes back each
 * recognition result through genericTextScanned.
 */
package io.gallero.sdk.ui.view.generictext

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.generictext.GenericTextRecognitionResult
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The text data screen's camera view. */
interface ITextDataCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    interface ViewModel {
        val scanner: GenericTextRecognizer
        val flash: StateFlow<Boolean>
        val cameraOpened: StateFlow<Boolean>
        // Emitting false lets frames flow again; in TextDataScannerCameraViewModel this is a
        // replaying shared flow, so a collector that starts late still gets the last value.
        val stopNewFrames: Flow<Boolean>
        val currentStep: Flow<TextDataScannerStep>
        // In TextDataScannerCameraViewModel a Failure counts as a refused licence, and a validated
        // Success ends the current step.
        fun genericTextScanned(result: FrameHandlerResult<GenericTextRecognitionResult, SdkLicenseError>)
        fun onCancelClicked()
        fun onFlashClicked()
    }
}
