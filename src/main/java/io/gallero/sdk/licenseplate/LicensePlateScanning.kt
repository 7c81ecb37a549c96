package io.gallero.sdk.licenseplate

import io.gallero.licenseplate.NativeLicensePlateScanStrategy
import io.gallero.sap.SapManager
import io.gallero.sap.SapSingleton
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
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
class LicensePlateScannerFrameHandler(private val scanner: LicensePlateScanner) : FrameHandler {
    fun interface ResultHandler : BaseResultHandler<LicensePlateScanResult, SdkLicenseError>

    private val resultHandlers = LinkedHashSet<ResultHandler>()
    private val sapManager: SapManager = SapSingleton.getInstance()

    @Volatile
    private var enabled = true

    fun setEnabled(enabled: Boolean) { this.enabled = enabled }

    fun isEnabled(): Boolean = enabled

    fun addResultHandler(handler: ResultHandler) = synchronized(resultHandlers) { resultHandlers.add(handler) }

    fun removeResultHandler(handler: ResultHandler) = synchronized(resultHandlers) { resultHandlers.remove(handler) }

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        if (!enabled) return false
        val result: FrameHandlerResult<LicensePlateScanResult, SdkLicenseError> =
            if (!sapManager.checkLicenseStatus(SdkFeature.OCR)) {
                FrameHandlerResult.Failure(SdkLicenseError(sapManager.licenseStatus.licenseStatusMessage))
            } else {
                FrameHandlerResult.Success(scanner.scanNV21(previewFrame.frame, previewFrame.width, previewFrame.height,
                    previewFrame.frameOrientation, previewFrame.finderRect))
            }
        val handlers = synchronized(resultHandlers) { resultHandlers.toList() }
        var handled = false
        handlers.forEach { handled = it.handle(result) || handled }
        return handled
    }

    companion object {
        /** The handler attached to [cameraView] (a new one for [scanner] when there is none). */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, scanner: LicensePlateScanner): LicensePlateScannerFrameHandler =
            (cameraView.getAttachedFrameHandler(LicensePlateScannerFrameHandler::class.java)
                ?: LicensePlateScannerFrameHandler(scanner).also { cameraView.addFrameHandler(it) })
    }
}
