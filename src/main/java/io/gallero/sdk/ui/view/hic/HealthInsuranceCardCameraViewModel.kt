/*
 * Drives the health insurance card screen. The view reads the camera-open, flash and frame-stop
 * state flows, and each recognition result comes back through healthInsuranceCardScanned. Results
 * are handled in coroutines on the view model scope: the first successful card sets stopNewFrames
 * and sends a Scanned event, and a licence failure sends InvalidLicense. Events go out through the
 * delegated RouterImpl, whose navEvents the activity collects.
 */
package io.gallero.sdk.ui.view.hic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Navigation events of the health insurance card screen. */
sealed class HicNavigationEvent : Event {
    class Scanned(val result: HealthInsuranceCardRecognitionResult) : HicNavigationEvent()
}

/** The health insurance card screen's view model: the first validated card stops the frames and is sent on. */
class HealthInsuranceCardCameraViewModel(private val hicScanner: HealthInsuranceCardScanner) : ViewModel(),
    IHealthInsuranceCardCameraView.ViewModel, Router by RouterImpl() {
    override val scanner: HealthInsuranceCardScanner get() = hicScanner
    override val cameraOpened = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)
    /**
     * Unlike the text data screen, this stop flag is a StateFlow that nothing here resets to
     * false, so scanning ends after the first card.
     */
    override val stopNewFrames = MutableStateFlow(false)

    fun setFlashEnabled(enabled: Boolean) { flash.value = enabled }

    fun setCameraOpened(opened: Boolean) { cameraOpened.value = opened }

    override fun onCancelClicked() { navigate(CommonNavigationEvent.Cancel) }

    override fun onFlashClicked() { flash.value = !flash.value }

    override fun healthInsuranceCardScanned(result: FrameHandlerResult<HealthInsuranceCardRecognitionResult, SdkLicenseError>) {
        // Each result gets its own coroutine on viewModelScope, which runs on the main thread, so
        // the check and the set of stopNewFrames below do not interleave between results.
        viewModelScope.launch {
            when (result) {
                is FrameHandlerResult.Success -> if (!stopNewFrames.value && result.value.status == HealthInsuranceCardDetectionStatus.SUCCESS) {
                    stopNewFrames.value = true
                    navigate(HicNavigationEvent.Scanned(result.value))
                }
                is FrameHandlerResult.Failure -> navigate(CommonNavigationEvent.InvalidLicense)
            }
        }
    }
}
