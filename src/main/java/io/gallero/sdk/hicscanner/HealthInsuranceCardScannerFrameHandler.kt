package io.gallero.sdk.hicscanner

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.LicensedFrameHandler
import io.gallero.sdk.ui.camera.IGalleroCameraView

/**
 * Recognises the health insurance card of each preview frame and hands the result to its result handlers; while
 * the licence is refused they receive a [FrameHandlerResult.Failure] instead.
 */
class HealthInsuranceCardScannerFrameHandler(private val scanner: HealthInsuranceCardScanner) :
    LicensedFrameHandler<HealthInsuranceCardRecognitionResult, HealthInsuranceCardScannerFrameHandler.ResultHandler>(SdkFeature.OCR) {
    interface ResultHandler : BaseResultHandler<HealthInsuranceCardRecognitionResult, SdkLicenseError>

    fun setEnabled(enabled: Boolean) { active = enabled }

    override fun detect(frame: FrameHandler.Frame): HealthInsuranceCardRecognitionResult =
        scanner.recognizeNV21(frame.frame, frame.width, frame.height, frame.frameOrientation)

    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, scanner: HealthInsuranceCardScanner): HealthInsuranceCardScannerFrameHandler =
            HealthInsuranceCardScannerFrameHandler(scanner).also { cameraView.addFrameHandler(it) }
    }
}
