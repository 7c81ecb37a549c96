/*
 * Runs camera preview frames through the scanner for the current workflow step and broadcasts each
 * outcome to registered result handlers. handleFrame checks the enabled flag and the step, then
 * checks the license for the feature mapped from the step's type. If the license check fails, it
 * sends a Failure carrying the license message; otherwise detect scans the frame and packs the
 * result with the frame geometry into DetectedFrameData. setWorkflowScannersFactory has to run
 * before the first licensed frame, because detect reads the lateinit factory. The handler set has
 * its own lock, separate from the one held by handleFrame.
 */
package io.gallero.sdk.ui.view.workflow.camera

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import io.gallero.sap.SdkFeature
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.ui.entity.workflow.ContourDetectorWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.PayFormWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDisabilityCertificateWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanPayFormWorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.io.IOException

open class WorkflowFrameHandler(context: Context) : FrameHandler {
    private lateinit var workflowScannersFactory: WorkflowScannersFactory

    /**
     * Read once at the start of every frame, so assigning a new step switches the scanner from the
     * next frame on; null makes every frame return false unscanned.
     */
    var workflowStep: WorkflowStep? = null

    /**
     * Defaults describe a frame where nothing was detected; workflowStepResult is the only field
     * without a default and may be null.
     */
    data class DetectedFrameData(
        val detectionStatus: DetectionStatus = DetectionStatus.ERROR_NOTHING_DETECTED,
        val polygon: List<PointF> = emptyList(),
        val frame: ByteArray = ByteArray(0),
        val frameOrientation: Int = 0,
        val frameWidth: Int = 0,
        val frameHeight: Int = 0,
        val detectionScore: Double = 0.0,
        val finderRect: Rect? = null,
        val rectOfInterest: RectF? = null,
        val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
        val workflowStepResult: WorkflowStepResult?,
    )

    protected val galleroSDK = GalleroSDK(context)

    /**
     * A set, so registering the same handler twice keeps one entry and notifies it once per frame.
     */
    private val handlers = mutableSetOf<ResultHandler>()

    var isEnabled: Boolean = true

    private val logger: Logger = LoggerProvider.getLogger()


    /**
     * Locks on this instance, so frames are scanned one at a time; handler registration uses the
     * separate handlers lock and is not blocked by a running scan.
     */
    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        if (!isEnabled) {
            return false
        }
        val currentWorkflowStep = workflowStep ?: return false
        // if true, start the detection
        val handleFrame =
            galleroSDK.sdkComponent!!.sapManager().run {
                // The run block's last expression becomes handleFrame: the detect result when
                // licensed, otherwise the value after the failure is broadcast.
                if (checkLicenseStatus(getFeatureByWorkflowStep(currentWorkflowStep))) {
                    detect(currentWorkflowStep, previewFrame)
                } else {
                    notifyHandlers(
                        FrameHandlerResult.Failure(
                            SdkLicenseError(licenseStatus.licenseStatusMessage),
                        ),
                    )
                    // The frame counts as unhandled even if a handler accepted the license
                    // failure.
                    false
                }
            }

        return handleFrame
    }

    private fun getFeatureByWorkflowStep(workflowStep: WorkflowStep): SdkFeature {
        return when (workflowStep) {
            is ScanMachineReadableZoneWorkflowStep -> SdkFeature.MRZRecognition
            is ScanBarCodeWorkflowStep -> SdkFeature.Barcode
            is ScanDisabilityCertificateWorkflowStep -> SdkFeature.MedicalCertRecognition
            is ScanPayFormWorkflowStep -> SdkFeature.PayformDetection
            else -> SdkFeature.NoSdkFeature
        }
    }

    private fun detect(
        workflowStep: WorkflowStep,
        frame: FrameHandler.Frame
    ): Boolean {
        // These stay at nothing-detected when the scanner returns null or a result of another
        // type.
        var documentDetectionStatus = DetectionStatus.ERROR_NOTHING_DETECTED
        var polygon: List<PointF> = emptyList()
        try {
            val workflowStepResult = workflowScannersFactory.scannerForStep(workflowStep).scanOnCameraFrame(frame)

            var detectionScore = 0.0

            workflowStepResult?.also {
                // Pay form results supply only a polygon, so status stays ERROR_NOTHING_DETECTED
                // and the score stays 0.0; a null polygon becomes an empty list.
                if (workflowStepResult is PayFormWorkflowStepResult) {
                    polygon = workflowStepResult.polygon ?: emptyList()
                } else if (workflowStepResult is ContourDetectorWorkflowStepResult) {
                    documentDetectionStatus = workflowStepResult.detectionStatus
                    polygon = workflowStepResult.polygon ?: emptyList()
                    detectionScore = workflowStepResult.detectionScore
                }
            }
            val frameData = DetectedFrameData(
                detectionStatus = documentDetectionStatus,
                polygon = polygon,
                frame = if (workflowStep.wantsVideoFramePage) frame.frame else ByteArray(0),
                frameOrientation = frame.frameOrientation,
                frameWidth = frame.width,
                frameHeight = frame.height,
                detectionScore = detectionScore,
                finderRect = frame.finderRect,
                rectOfInterest = frame.visibleRect,
                requiredAspectRatios = workflowStep.requiredAspectRatios,
                workflowStepResult = workflowStepResult,
            )
            return notifyHandlers(FrameHandlerResult.Success(frameData))
        } catch (e: IOException) {
            LoggerProvider.getLogger().logException(e)
            return false
        }

    }

    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }

    fun setWorkflowScannersFactory(workflowScannersFactory: WorkflowScannersFactory) {
        this.workflowScannersFactory = workflowScannersFactory
    }

    protected fun notifyHandlers(result: FrameHandlerResult<DetectedFrameData, SdkLicenseError>): Boolean {
        var accepted = false
        synchronized(handlers) {
            for (handler in handlers) {
                // The non-short-circuit or calls every handler even after one accepts; for
                // handlers returning false, true, false the result is true, and with no handlers
                // it is false.
                accepted = accepted or handler.handle(result)
            }
        }
        return accepted
    }

    fun interface ResultHandler : BaseResultHandler<DetectedFrameData, SdkLicenseError>

    abstract class WorkflowResultHandler : ResultHandler

    companion object {
        /**
         * Reuses a WorkflowFrameHandler already attached to the view, or builds one from the
         * view's context; the cast assumes cameraView is an Android View.
         */
        fun attach(cameraView: IGalleroCameraView): WorkflowFrameHandler {
            var frameHandler = cameraView.getAttachedFrameHandler(WorkflowFrameHandler::class.java)
            if (frameHandler == null) {
                val context = (cameraView as View).context
                frameHandler = WorkflowFrameHandler(context)
            }
            // Runs for both reused and new handlers.
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}
