package io.gallero.sdk.contourdetector

import android.graphics.PointF
import io.gallero.sap.SapManager
import io.gallero.sap.SapSingleton
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the contour detector on each preview frame while enabled, after the licence check, and hands
 * the result (or the licence error) to its result handlers.
 */
class ContourDetectorFrameHandler(
    private val detector: ContourDetector,
    private val sapManager: SapManager = SapSingleton.getInstance()
) : FrameHandler {

    fun interface ResultHandler {
        fun handle(result: FrameHandlerResult<DetectedFrame, SdkLicenseError>): Boolean
    }

    /** One frame's detection: status and normalised polygon of the frame turned by [frameOrientation]. */
    data class DetectedFrame(
        val detectionStatus: DetectionStatus,
        val polygon: List<PointF>,
        val frameOrientation: Int,
        val horizontalLines: List<Line2D> = emptyList(),
        val verticalLines: List<Line2D> = emptyList()
    )

    private val resultHandlers = CopyOnWriteArrayList<ResultHandler>()

    @Volatile
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    fun addResultHandler(handler: ResultHandler) {
        resultHandlers.addIfAbsent(handler)
    }

    fun removeResultHandler(handler: ResultHandler) {
        resultHandlers.remove(handler)
    }

    fun setRequiredAspectRatios(aspectRatios: List<PageAspectRatio>?) = detector.setRequiredAspectRatios(aspectRatios ?: emptyList())

    fun setAcceptedAngleScore(score: Double) = detector.setAcceptedAngleScore(score)

    fun setAcceptedSizeScore(score: Double) = detector.setAcceptedSizeScore(score)

    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        if (!enabled) return false
        if (!sapManager.checkLicenseStatus(SdkFeature.NoSdkFeature)) {
            return notify(FrameHandlerResult.Failure(SdkLicenseError(sapManager.licenseStatus.licenseStatusMessage)))
        }
        val result = detector.detect(previewFrame.frame, previewFrame.width, previewFrame.height) ?: return false
        return notify(FrameHandlerResult.Success(DetectedFrame(result.status, result.polygonF, previewFrame.frameOrientation,
            result.horizontalLines, result.verticalLines)))
    }

    /** Hands [result] to every result handler; true when one of them used it. */
    fun notify(result: FrameHandlerResult<DetectedFrame, SdkLicenseError>): Boolean {
        var handled = false
        for (h in resultHandlers) handled = h.handle(result) || handled
        return handled
    }

    companion object {
        /** The handler already attached to [cameraView], or a new one for [detector] added to its frame handlers. */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, detector: ContourDetector): ContourDetectorFrameHandler =
            cameraView.getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)
                ?: ContourDetectorFrameHandler(detector).also { cameraView.addFrameHandler(it) }
    }
}
