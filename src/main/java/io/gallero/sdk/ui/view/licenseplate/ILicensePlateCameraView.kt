/*
 * Contract between the licence plate screen's camera view and the logic behind it. The view
 * receives a scanner view model and a permission view model, and is set up with an orientation
 * mode and a camera module. It then observes the view model's flows and reports frame results and
 * user actions back through the view model's methods.
 */
package io.gallero.sdk.ui.view.licenseplate

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.licenseplate.LicensePlateScanResult
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The licence plate screen's camera view. */
interface ILicensePlateCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    interface ViewModel {
        /** The confirmation dialog of a read plate: not shown, waiting for the user, or just closed (rescan). */
        enum class ConfirmationState { NOT_SHOWN, PENDING, REMOVED }

        val scanner: LicensePlateScanner
        val flash: StateFlow<Boolean>
        val cameraOpened: StateFlow<Boolean>
        // Confirmation progress as NOT_SHOWN, PENDING or REMOVED. The view answers REMOVED by
        // calling onConfirmationRemoved, which resets the state.
        val confirmationState: Flow<ConfirmationState>
        val stopNewFrames: Flow<Boolean>
        // Receives each frame result, including a licence failure.
        fun licensePlateScanned(result: FrameHandlerResult<LicensePlateScanResult, SdkLicenseError>)
        fun onCancelClicked()
        fun onFlashClicked()
        // Asks the scanner to drop the frames queued for recognition.
        fun onCleanRecognitionQueue()
        fun onConfirmationRemoved()
    }
}
