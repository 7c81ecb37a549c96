package io.gallero.sdk.genericdocument

import io.gallero.sap.SapSingleton
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.IGalleroCameraView

/**
 * Recognises the document of each preview frame (within the finder when the frame has one) and hands the result to
 * its result handlers; while the licence is refused they receive a [FrameHandlerResult.Failure] instead.
 */
class GenericDocumentRecognizerFrameHandler(private val recognizer: GenericDocumentRecognizer) : FrameHandler {
    interface ResultHandler : BaseResultHandler<GenericDocumentRecognitionResult, SdkLicenseError>

    private val resultHandlers = mutableSetOf<ResultHandler>()

    @Volatile
    var isEnabled: Boolean = true

    fun addResultHandler(handler: ResultHandler) = synchronized(resultHandlers) { resultHandlers.add(handler) }

    fun clearResultHandlers() = synchronized(resultHandlers) { resultHandlers.clear() }

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        if (!isEnabled) return false
        val sap = SapSingleton.getInstance()
        val result: FrameHandlerResult<GenericDocumentRecognitionResult, SdkLicenseError> =
            if (!sap.checkLicenseStatus(SdkFeature.OCR)) FrameHandlerResult.Failure(SdkLicenseError(sap.licenseStatus.licenseStatusMessage))
            else FrameHandlerResult.Success(recognizer.scanNv21(previewFrame.frame, previewFrame.width, previewFrame.height,
                previewFrame.frameOrientation, previewFrame.finderRect) ?: return false)
        return synchronized(resultHandlers) { resultHandlers.toList() }.fold(false) { handled, h -> h.handle(result) || handled }
    }

    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, recognizer: GenericDocumentRecognizer): GenericDocumentRecognizerFrameHandler =
            GenericDocumentRecognizerFrameHandler(recognizer).also { cameraView.addFrameHandler(it) }
    }
}
