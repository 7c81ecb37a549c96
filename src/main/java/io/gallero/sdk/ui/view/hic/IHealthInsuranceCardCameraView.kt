/*
 * Declares how the embeddable card camera view and its view model work together. The view receives
 * its view models, an orientation mode and a camera module, and the view model exposes the
 * camera-open, flash and frame-stop flows. Each recognition result goes back through
 * healthInsuranceCardScanned.
 */
package io.gallero.sdk.ui.view.hic

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The embeddable health insurance card camera view. */
interface IHealthInsuranceCardCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    interface ViewModel {
        val scanner: HealthInsuranceCardScanner
        val cameraOpened: StateFlow<Boolean>
        val flash: StateFlow<Boolean>
        // In HealthInsuranceCardCameraViewModel this is a StateFlow that is set to true after the
        // first successful card.
        val stopNewFrames: Flow<Boolean>
        fun onCancelClicked()
        fun onFlashClicked()
        fun healthInsuranceCardScanned(result: FrameHandlerResult<HealthInsuranceCardRecognitionResult, SdkLicenseError>)
    }
}
