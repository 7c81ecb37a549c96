package io.gallero.sdk.ui.view.generictext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.generictext.GenericTextRecognitionResult
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Navigation of the text data screen. */
sealed class TextDataNavigationEvent : Event {
    /** Every step was read: the texts, in step order. */
    class Finished(val results: ArrayList<TextDataScannerStepResult>) : TextDataNavigationEvent()
}

/**
 * Goes through the [steps]: a validated text ends the current step and starts the next one (frames flow again),
 * the last one ends the screen with the texts; a refused licence ends it as such.
 */
class TextDataScannerCameraViewModel(
    override val scanner: GenericTextRecognizer,
    private val steps: List<TextDataScannerStep>
) : ViewModel(), ITextDataCameraView.ViewModel, Router by RouterImpl() {
    private val results = ArrayList<TextDataScannerStepResult>()
    private val flashState = MutableStateFlow(false)
    private val openedState = MutableStateFlow(false)
    private val stepState = MutableStateFlow(steps.first())
    private val stopFrames = MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    override val flash: StateFlow<Boolean> = flashState
    override val cameraOpened: StateFlow<Boolean> = openedState
    override val stopNewFrames: MutableSharedFlow<Boolean> = stopFrames
    override val currentStep: StateFlow<TextDataScannerStep> = stepState

    fun setFlashEnabled(enabled: Boolean) { flashState.value = enabled }

    /** The camera runs while the screen is shown and the camera may be used. */
    fun setCameraOpened(opened: Boolean) { openedState.value = opened }

    @Synchronized
    override fun genericTextScanned(result: FrameHandlerResult<GenericTextRecognitionResult, SdkLicenseError>) {
        when (result) {
            is FrameHandlerResult.Failure -> navigate(CommonNavigationEvent.InvalidLicense)
            is FrameHandlerResult.Success -> if (result.value.validationSuccessful && results.size < steps.size) {
                results += TextDataScannerStepResult(steps[results.size].stepTag, result.value.text, result.value.confidence)
                if (results.size == steps.size) {
                    navigate(TextDataNavigationEvent.Finished(ArrayList(results)))
                } else {
                    stepState.value = steps[results.size]
                    // Frames flow again only after the view has set the recognizer up for the new step (queued after it).
                    viewModelScope.launch(Dispatchers.Main) { stopFrames.emit(false) }
                }
            }
        }
    }

    override fun onCancelClicked() = navigate(CommonNavigationEvent.Cancel)

    override fun onFlashClicked() { flashState.value = !flashState.value }
}
