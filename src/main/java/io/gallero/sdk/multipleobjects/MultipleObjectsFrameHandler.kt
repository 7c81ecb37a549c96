package io.gallero.sdk.multipleobjects

import android.graphics.PointF
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.SapManager
import io.gallero.sap.SapSingleton
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.util.concurrent.CopyOnWriteArrayList

/** Finds the objects in each preview frame while enabled, after the licence check, and hands them to its result handlers. */
class MultipleObjectsFrameHandler(
    private val detector: MultipleObjectsDetector,
    private val sapManager: SapManager = SapSingleton.getInstance()
) : FrameHandler {

    fun interface ResultHandler {
        fun handle(result: FrameHandlerResult<DetectedFrame, SdkLicenseError>): Boolean
    }

    /** The normalised quadrilaterals of the objects in one frame, and the frame's turn. */
    data class DetectedFrame(val polygons: List<List<PointF>>, val frameOrientation: Int)

    private val resultHandlers = CopyOnWriteArrayList<ResultHandler>()

    @Volatile
    var isEnabled = true

    fun addResultHandler(handler: ResultHandler) {
        resultHandlers.addIfAbsent(handler)
    }

    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        if (!isEnabled) return false
        val result: FrameHandlerResult<DetectedFrame, SdkLicenseError> =
            if (!sapManager.checkLicenseStatus(SdkFeature.NoSdkFeature)) FrameHandlerResult.Failure(SdkLicenseError(sapManager.licenseStatus.licenseStatusMessage))
            else FrameHandlerResult.Success(DetectedFrame(detector.detectOnNV21(previewFrame.frame, previewFrame.width, previewFrame.height), previewFrame.frameOrientation))
        var handled = false
        for (h in resultHandlers) handled = h.handle(result) || handled
        return handled
    }

    companion object {
        /** The handler already attached to [cameraView], or a new one for [detector] added to its frame handlers. */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, detector: MultipleObjectsDetector): MultipleObjectsFrameHandler =
            cameraView.getAttachedFrameHandler(MultipleObjectsFrameHandler::class.java)
                ?: MultipleObjectsFrameHandler(detector).also { cameraView.addFrameHandler(it) }
    }
}
