package io.gallero.sdk.generictext

import android.graphics.Rect
import io.gallero.generictext.NativeTextFilterStrategy
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.LicensedFrameHandler
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.io.Serializable

/** The SDK's name of the text filter strategies (the engine's enum carries their native ids). */
typealias TextFilterStrategy = NativeTextFilterStrategy

/** A word that was read and its box in the preview frame's pixels (of the upright frame). */
data class WordBox(val text: String, val box: Rect, val confidence: Float)

/**
 * The text read from one frame: [rawText] as the engine read it, [text] after the step's rules; [validationSuccessful]
 * once it matched the pattern and validator in enough equal frames.
 */
data class GenericTextRecognitionResult(
    val rawText: String,
    val text: String,
    val confidence: Float,
    val validationSuccessful: Boolean,
    val wordBoxes: List<WordBox>
) : Serializable

/** Reads text from the preview frames with a [GenericTextRecognizer], after the licence check of each frame. */
class GenericTextRecognizerFrameHandler(private val recognizer: GenericTextRecognizer) :
    LicensedFrameHandler<GenericTextRecognitionResult, GenericTextRecognizerFrameHandler.ResultHandler>(SdkFeature.OCR) {
    fun interface ResultHandler : BaseResultHandler<GenericTextRecognitionResult, SdkLicenseError>

    var enabled: Boolean
        get() = active
        set(value) { active = value }

    override fun detect(frame: FrameHandler.Frame): GenericTextRecognitionResult =
        recognizer.scanNV21(frame.frame, frame.width, frame.height, frame.frameOrientation, frame.finderRect)

    companion object {
        /** The handler attached to [cameraView] (a new one for [recognizer] when there is none). */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, recognizer: GenericTextRecognizer): GenericTextRecognizerFrameHandler =
            (cameraView.getAttachedFrameHandler(GenericTextRecognizerFrameHandler::class.java)
                ?: GenericTextRecognizerFrameHandler(recognizer).also { cameraView.addFrameHandler(it) })
    }
}
