package io.gallero.sdk.mrzscanner

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sap.SapSingleton
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.IGalleroCameraView

/**
 * Reads the MRZ of each preview frame (within the finder when the frame has one) and hands the result to its
 * result handlers; while the licence is refused they receive a [FrameHandlerResult.Failure] instead.
 */
class MRZScannerFrameHandler(private val mrzScanner: MRZScanner) : FrameHandler {
    interface ResultHandler : BaseResultHandler<MRZRecognitionResult, SdkLicenseError>

    private val resultHandlers = mutableSetOf<ResultHandler>()

    @Volatile
    private var enabled = true

    fun setEnabled(enabled: Boolean) { this.enabled = enabled }

    fun addResultHandler(handler: ResultHandler) = synchronized(resultHandlers) { resultHandlers.add(handler) }

    fun removeResultHandler(handler: ResultHandler) = synchronized(resultHandlers) { resultHandlers.remove(handler) }

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        if (!enabled) return false
        val sap = SapSingleton.getInstance()
        val result: FrameHandlerResult<MRZRecognitionResult, SdkLicenseError> =
            if (!sap.checkLicenseStatus(SdkFeature.MRZRecognition)) {
                FrameHandlerResult.Failure(SdkLicenseError(sap.licenseStatus.licenseStatusMessage))
            } else {
                FrameHandlerResult.Success(mrzScanner.recognizeMRZWithFinderOverlay(previewFrame.frame, previewFrame.width,
                    previewFrame.height, previewFrame.frameOrientation, previewFrame.finderRect, false))
            }
        return synchronized(resultHandlers) { resultHandlers.toList() }.fold(false) { handled, h -> h.handle(result) || handled }
    }

    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, mrzScanner: MRZScanner): MRZScannerFrameHandler =
            MRZScannerFrameHandler(mrzScanner).also { cameraView.addFrameHandler(it) }
    }
}
