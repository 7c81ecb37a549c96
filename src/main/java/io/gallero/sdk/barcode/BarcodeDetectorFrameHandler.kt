/*
 * Feeds camera preview frames to GalleroBarcodeDetector and passes the outcome to every registered
 * ResultHandler. handleFrame skips frames while disabled or within detectionIntervalMs of the last
 * detection. It reports a Failure with the licence message when the Barcode feature is refused,
 * and a Success only when the detector returns a result. Its return value tells the camera whether
 * any handler took the result.
 */
package io.gallero.sdk.barcode

import io.gallero.sap.SapManager
import io.gallero.sap.SapSingleton
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the barcode detector on the camera's preview frames while enabled. A refused licence is reported as a
 * Failure on every frame; a frame with barcodes as a Success, after which frames are skipped for the detection
 * interval.
 */
class BarcodeDetectorFrameHandler(
    private val detector: GalleroBarcodeDetector,
    private val sapManager: SapManager = SapSingleton.getInstance()
) : FrameHandler {

    fun interface ResultHandler {
        fun handle(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>): Boolean
    }

    /**
     * Copy-on-write, so handlers can be added or removed on other threads while a frame is being
     * dispatched; addIfAbsent keeps one entry per handler.
     */
    private val resultHandlers = CopyOnWriteArrayList<ResultHandler>()

    @Volatile
    private var enabled = true

    @Volatile
    private var detectionIntervalMs = 0L

    @Volatile
    private var lastDetectionMs = 0L

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    fun setDetectionInterval(intervalMs: Long) {
        detectionIntervalMs = intervalMs
    }

    fun addResultHandler(handler: ResultHandler) {
        resultHandlers.addIfAbsent(handler)
    }

    fun removeResultHandler(handler: ResultHandler) {
        resultHandlers.remove(handler)
    }

    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        // lastDetectionMs of 0 means nothing has been found yet, so the interval applies only
        // after the first Success. Example: with interval 500 and the last detection at t, a frame
        // at t+300 is skipped and one at t+500 is scanned.
        if (!enabled || (lastDetectionMs != 0L && System.currentTimeMillis() - lastDetectionMs < detectionIntervalMs)) return false
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            // The licence is checked here as well as in the detector, so handlers get the reason
            // as a Failure instead of a bare null.
            notify(FrameHandlerResult.Failure(SdkLicenseError(sapManager.licenseStatus.licenseStatusMessage)))
            return false
        }
        val result = detector.detectFromNv21(previewFrame.frame, previewFrame.width, previewFrame.height,
            previewFrame.frameOrientation, previewFrame.finderRect) ?: return false
        lastDetectionMs = System.currentTimeMillis()
        return notify(FrameHandlerResult.Success(result))
    }

    private fun notify(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>): Boolean {
        var handled = false
        // Every handler is called even after one returns true, because the call is on the left of
        // ||.
        for (h in resultHandlers) handled = h.handle(result) || handled
        return handled
    }

    companion object {
        /** Creates a handler for [detector] and adds it to the camera's frame handlers. */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, detector: GalleroBarcodeDetector): BarcodeDetectorFrameHandler =
            BarcodeDetectorFrameHandler(detector).also { cameraView.addFrameHandler(it) }
    }
}
