package io.gallero.sdk.ui.view.check

import android.graphics.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.check.entity.RootDocumentType
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.sdk.check.CheckRecognizer
import io.gallero.sdk.check.entity.CheckRecognizerResult
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.check.configuration.CheckUserGuidanceStrings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Navigation events of the cheque screen. */
sealed class CheckNavigationEvent : Event {
    class Recognized(val result: CheckRecognizerResult) : CheckNavigationEvent()
}

/**
 * The cheque screen's view model: preview frames are scanned until a cheque is recognised; then a picture is taken
 * (at high resolution when configured) and its recognition is the screen's result. The hint follows the steps.
 */
class CheckCameraViewModel(val recognizer: CheckRecognizer) : ViewModel(), Router by RouterImpl() {
    enum class Step { START, SCANNING, CAPTURING, PROCESSING }

    val cameraOpened = MutableStateFlow(false)
    val flash = MutableStateFlow(false)
    val step = MutableStateFlow(Step.START)
    val takePicture = MutableStateFlow(false)
    var hints = CheckUserGuidanceStrings(null, null, null, null)
        private set
    var captureHighResolutionImage = false
        private set

    fun setFlashEnabled(enabled: Boolean) { flash.value = enabled }
    fun setHintValues(values: CheckUserGuidanceStrings) { hints = values }
    fun setAcceptedCheckStandards(standards: ArrayList<RootDocumentType>) = recognizer.setAcceptedCheckStandards(standards)
    fun setCaptureHighResolutionImage(enabled: Boolean) { captureHighResolutionImage = enabled }
    fun setCameraOpened(opened: Boolean) { cameraOpened.value = opened }
    fun onCancelClicked() { navigate(CommonNavigationEvent.Cancel) }
    fun onFlashClicked() { flash.value = !flash.value }

    /** A preview frame (camera thread): a recognised cheque asks for a picture. */
    fun frameReceived(nv21: ByteArray, width: Int, height: Int, orientation: Int, finder: Rect?): Boolean {
        if (step.value == Step.CAPTURING || step.value == Step.PROCESSING) return false
        step.value = Step.SCANNING
        val result = if (finder == null) recognizer.recognize(nv21, width, height, orientation, false)
        else recognizer.recognizeWithFinderOverlay(nv21, width, height, orientation, finder, false)
        if (result?.status != CheckRecognizerStatus.SUCCESS) return false
        step.value = Step.CAPTURING
        takePicture.value = true
        return true
    }

    /** The captured picture: its recognition ends the screen, or scanning goes on. */
    fun pictureTaken(jpeg: ByteArray, orientation: Int) {
        takePicture.value = false
        step.value = Step.PROCESSING
        val result = recognizer.recognizeJpeg(jpeg, orientation)
        viewModelScope.launch {
            if (result?.status == CheckRecognizerStatus.SUCCESS) navigate(CheckNavigationEvent.Recognized(result))
            else step.value = Step.SCANNING
        }
    }
}
