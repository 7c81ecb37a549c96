package io.gallero.sdk.licenseplate

import io.gallero.licenseplate.NativeLicensePlateScanStrategy
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.LicensedFrameHandler
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.io.Serializable

/** The SDK's name of the licence plate scan strategies (the engine's enum carries their native ids). */
typealias LicensePlateScanStrategy = NativeLicensePlateScanStrategy

/**
 * A plate read from one frame: [countryCode] (the letters before the first separator), the [licensePlate] as read
 * and cleaned, the [rawText]; [validationSuccessful] once the plate was read alike in enough frames.
 */
data class LicensePlateScanResult(
    val countryCode: String,
    val licensePlate: String,
    val rawText: String,
    val confidence: Float,
    val validationSuccessful: Boolean
) : Serializable

/** Reads licence plates from the preview frames with a [LicensePlateScanner], after the licence check of each frame. */
class LicensePlateScannerFrameHandler(private val scanner: LicensePlateScanner) :
    LicensedFrameHandler<LicensePlateScanResult, LicensePlateScannerFrameHandler.ResultHandler>(SdkFeature.OCR) {
    fun interface ResultHandler : BaseResultHandler<LicensePlateScanResult, SdkLicenseError>

    fun setEnabled(enabled: Boolean) { active = enabled }

    fun isEnabled(): Boolean = active

    override fun detect(frame: FrameHandler.Frame): LicensePlateScanResult =
        scanner.scanNV21(frame.frame, frame.width, frame.height, frame.frameOrientation, frame.finderRect)

    companion object {
        /** The handler attached to [cameraView] (a new one for [scanner] when there is none). */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, scanner: LicensePlateScanner): LicensePlateScannerFrameHandler =
            (cameraView.getAttachedFrameHandler(LicensePlateScannerFrameHandler::class.java)
                ?: LicensePlateScannerFrameHandler(scanner).also { cameraView.addFrameHandler(it) })
    }
}
