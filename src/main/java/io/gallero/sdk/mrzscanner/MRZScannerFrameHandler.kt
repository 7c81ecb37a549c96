package io.gallero.sdk.mrzscanner

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.LicensedFrameHandler
import io.gallero.sdk.ui.camera.IGalleroCameraView

/**
 * Reads the MRZ of each preview frame (within the finder when the frame has one) and hands the result to its
 * result handlers; while the licence is refused they receive a [FrameHandlerResult.Failure] instead.
 */
class MRZScannerFrameHandler(private val mrzScanner: MRZScanner) :
    LicensedFrameHandler<MRZRecognitionResult, MRZScannerFrameHandler.ResultHandler>(SdkFeature.MRZRecognition) {
    interface ResultHandler : BaseResultHandler<MRZRecognitionResult, SdkLicenseError>

    fun setEnabled(enabled: Boolean) { active = enabled }

    override fun detect(frame: FrameHandler.Frame): MRZRecognitionResult =
        mrzScanner.recognizeMRZWithFinderOverlay(frame.frame, frame.width, frame.height, frame.frameOrientation, frame.finderRect, false)

    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, mrzScanner: MRZScanner): MRZScannerFrameHandler =
            MRZScannerFrameHandler(mrzScanner).also { cameraView.addFrameHandler(it) }
    }
}
