/*
 * Turns the MRZ camera view's per-frame results into one accepted reading. Each result is handled
 * in a coroutine on viewModelScope, filtered, and compared with the last valid reading kept in
 * previous.
 */
package io.gallero.sdk.ui.view.mrz

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The MRZ screen's view model: a reading whose check digits all hold counts once a second frame has read the same
 * fields; then the frames stop and [MrzNavigationEvent.MrzScanned] is sent. A refused licence sends InvalidLicense.
 */
class MrzCameraViewModel(private val mrzScanner: MRZScanner) : ViewModel(), IMRZCameraView.ViewModel, Router by RouterImpl() {
    override val scanner: MRZScanner get() = mrzScanner
    override val cameraOpened = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)
    override val stopNewFrames = MutableStateFlow(false)
    private var previous: MRZRecognitionResult? = null

    fun setFlashEnabled(enabled: Boolean) { flash.value = enabled }

    fun setCameraOpened(opened: Boolean) { cameraOpened.value = opened }

    override fun onCancelClicked() { navigate(CommonNavigationEvent.Cancel) }

    override fun onFlashClicked() { flash.value = !flash.value }

    override fun mrzCodeScanned(result: FrameHandlerResult<MRZRecognitionResult, SdkLicenseError>) {
        viewModelScope.launch {
            when (result) {
                is FrameHandlerResult.Success -> {
                    val r = result.value
                    // Unsuccessful readings and readings with any unvalidated check digit are
                    // dropped without touching previous, so the two matching readings need not
                    // come from adjacent frames.
                    if (stopNewFrames.value || !r.recognitionSuccessful || !r.checkDigits.all { it.successfullyValidated }) return@launch
                    // For example, if valid frames read F1, then F2, then F2, the first two only
                    // update previous and the third is accepted.
                    if (previous?.fields == r.fields) {
                        // stopNewFrames is set before navigating, so results still queued return
                        // at the first check instead of sending a second event.
                        stopNewFrames.value = true
                        navigate(MrzNavigationEvent.MrzScanned(r))
                    } else {
                        previous = r
                    }
                }
                is FrameHandlerResult.Failure -> navigate(CommonNavigationEvent.InvalidLicense)
            }
        }
    }
}
