package io.gallero.sdk.hicscanner

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SapSingleton
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.IGalleroCameraView

/**
 * Recognises the health insurance card of each preview frame and hands the result to its result handlers; while
 * the licence is refused they receive a [FrameHandlerResult.Failure] instead.
 */
class HealthInsuranceCardScannerFrameHandler(private val scanner: HealthInsuranceCardScanner) : FrameHandler {
    interface ResultHandler : BaseResultHandler<HealthInsuranceCardRecognitionResult, SdkLicenseError>

    private val resultHandlers = mutableSetOf<ResultHandler>()

    @Volatile
    private var enabled = true

    fun setEnabled(enabled: Boolean) { this.enabled = enabled }

    fun addResultHandler(handler: ResultHandler) = synchronized(resultHandlers) { resultHandlers.add(handler) }

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        if (!enabled) return false
        val sap = SapSingleton.getInstance()
        val result: FrameHandlerResult<HealthInsuranceCardRecognitionResult, SdkLicenseError> =
            if (!sap.checkLicenseStatus(SdkFeature.OCR)) FrameHandlerResult.Failure(SdkLicenseError(sap.licenseStatus.licenseStatusMessage))
            else FrameHandlerResult.Success(scanner.recognizeNV21(previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation))
        return synchronized(resultHandlers) { resultHandlers.toList() }.fold(false) { handled, h -> h.handle(result) || handled }
    }

    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, scanner: HealthInsuranceCardScanner): HealthInsuranceCardScannerFrameHandler =
            HealthInsuranceCardScannerFrameHandler(scanner).also { cameraView.addFrameHandler(it) }
    }
}
