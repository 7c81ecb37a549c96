package io.gallero.sdk.ui.view.licenseplate

import androidx.lifecycle.ViewModel
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.licenseplate.LicensePlateScanResult
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.licenseplate.ILicensePlateCameraView.ViewModel.ConfirmationState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Navigation of the licence plate screen. */
sealed class LicensePlateNavigationEvent : Event {
    /** A plate was read: ask the user to confirm it. */
    class ShowConfirmation(val result: LicensePlateScanResult) : LicensePlateNavigationEvent()
    /** The user confirmed the plate. */
    class Finished(val result: LicensePlateScanResult) : LicensePlateNavigationEvent()
}

/**
 * A validated plate stops the scan and waits for the user's confirmation: confirmed, the screen ends with it;
 * rejected, the queue of frames is cleaned and the scan starts again. A refused licence ends the screen as such.
 */
class LicensePlateScannerCameraViewModel(override val scanner: LicensePlateScanner) :
    ViewModel(), ILicensePlateCameraView.ViewModel, Router by RouterImpl() {
    private val flashState = MutableStateFlow(false)
    private val openedState = MutableStateFlow(false)
    private val confirmation = MutableStateFlow(ConfirmationState.NOT_SHOWN)
    private val stopFrames = MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private var pending: LicensePlateScanResult? = null

    override val flash: StateFlow<Boolean> = flashState
    override val cameraOpened: StateFlow<Boolean> = openedState
    override val confirmationState: StateFlow<ConfirmationState> = confirmation
    override val stopNewFrames: MutableSharedFlow<Boolean> = stopFrames

    fun setFlashEnabled(enabled: Boolean) { flashState.value = enabled }

    fun setCameraOpened(opened: Boolean) { openedState.value = opened }

    @Synchronized
    override fun licensePlateScanned(result: FrameHandlerResult<LicensePlateScanResult, SdkLicenseError>) {
        when (result) {
            is FrameHandlerResult.Failure -> navigate(CommonNavigationEvent.InvalidLicense)
            is FrameHandlerResult.Success -> if (result.value.validationSuccessful && pending == null) {
                pending = result.value
                confirmation.value = ConfirmationState.PENDING
                navigate(LicensePlateNavigationEvent.ShowConfirmation(result.value))
            }
        }
    }

    /** The user confirmed the plate in the dialog. */
    @Synchronized
    fun onConfirmed() {
        pending?.let { navigate(LicensePlateNavigationEvent.Finished(it)) }
    }

    /** The user rejected the plate: scan again. */
    @Synchronized
    fun onRetry() {
        if (pending != null) confirmation.value = ConfirmationState.REMOVED
    }

    override fun onCleanRecognitionQueue() = scanner.cleanRecognitionQueue()

    @Synchronized
    override fun onConfirmationRemoved() {
        pending = null
        confirmation.value = ConfirmationState.NOT_SHOWN
        stopFrames.tryEmit(false)
    }

    override fun onCancelClicked() = navigate(CommonNavigationEvent.Cancel)

    override fun onFlashClicked() { flashState.value = !flashState.value }
}
