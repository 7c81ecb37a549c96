package io.gallero.sdk.genericdocument

import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.LicensedFrameHandler
import io.gallero.sdk.ui.camera.IGalleroCameraView

/**
 * Recognises the document of each preview frame (within the finder when the frame has one) and hands the result to
 * its result handlers; while the licence is refused they receive a [FrameHandlerResult.Failure] instead.
 */
class GenericDocumentRecognizerFrameHandler(private val recognizer: GenericDocumentRecognizer) :
    LicensedFrameHandler<GenericDocumentRecognitionResult, GenericDocumentRecognizerFrameHandler.ResultHandler>(SdkFeature.OCR) {
    interface ResultHandler : BaseResultHandler<GenericDocumentRecognitionResult, SdkLicenseError>

    var isEnabled: Boolean
        get() = active
        set(value) { active = value }

    override fun detect(frame: FrameHandler.Frame): GenericDocumentRecognitionResult? =
        recognizer.scanNv21(frame.frame, frame.width, frame.height, frame.frameOrientation, frame.finderRect)

    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, recognizer: GenericDocumentRecognizer): GenericDocumentRecognizerFrameHandler =
            GenericDocumentRecognizerFrameHandler(recognizer).also { cameraView.addFrameHandler(it) }
    }
}
