package io.gallero.sdk.ui.view.mc

import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateUserGuidanceStrings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Navigation events of the medical certificate screen. */
sealed class McNavigationEvent : Event {
    /** Recognised: the result is kept in the result repository under [resultId]. */
    class Recognized(val resultId: String, val result: MedicalCertificateRecognizerResult) : McNavigationEvent()
    object NothingRecognized : McNavigationEvent()
}

/**
 * The medical certificate screen's view model: preview frames are scanned until a certificate is found; then a
 * picture is taken and recognised (cropped and with patient information as configured), and its result is kept in
 * the result repository.
 */
class MedicalCertificateCameraViewModel(
    val recognizer: MedicalCertificateRecognizer,
    private val dispatchersProvider: IDispatchersProvider,
    private val resultRepository: ResultRepository<Any>
) : ViewModel(), Router by RouterImpl() {
    enum class Step { START, SCANNING, CAPTURING, PROCESSING }

    val cameraOpened = MutableStateFlow(false)
    val flash = MutableStateFlow(false)
    val step = MutableStateFlow(Step.START)
    val takePicture = MutableStateFlow(false)
    var flashEnabled: Boolean
        get() = flash.value
        set(value) { flash.value = value }
    var returnCroppedDocument = true
    var recognizePatientInfo = true
    var hintValues = MedicalCertificateUserGuidanceStrings(null, null, null, null)

    fun onCancelClicked() { navigate(CommonNavigationEvent.Cancel) }
    fun onFlashClicked() { flash.value = !flash.value }

    /** A preview frame (camera thread): a certificate in it asks for a picture. */
    fun frameReceived(nv21: ByteArray, width: Int, height: Int, orientation: Int): Boolean {
        if (step.value == Step.CAPTURING || step.value == Step.PROCESSING) return false
        step.value = Step.SCANNING
        if (!recognizer.recognizeMc(nv21, width, height, orientation).recognitionSuccessful) return false
        step.value = Step.CAPTURING
        takePicture.value = true
        return true
    }

    /** The captured picture is recognised in the background; no certificate in it sends NothingRecognized. */
    fun pictureTaken(jpeg: ByteArray, orientation: Int) {
        takePicture.value = false
        step.value = Step.PROCESSING
        viewModelScope.launch {
            val result = withContext(dispatchersProvider.background) {
                BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)?.let {
                    recognizer.recognizeMcBitmap(it, orientation, false, returnCroppedDocument, recognizePatientInfo)
                }
            }
            if (result?.recognitionSuccessful == true) {
                navigate(McNavigationEvent.Recognized(resultRepository.putResult(result), result))
            } else {
                step.value = Step.SCANNING
                navigate(McNavigationEvent.NothingRecognized)
            }
        }
    }
}
