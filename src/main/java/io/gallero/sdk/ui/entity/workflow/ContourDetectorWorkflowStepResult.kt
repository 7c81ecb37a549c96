package io.gallero.sdk.ui.entity.workflow

import android.graphics.PointF

import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.persistence.Page

import kotlinx.parcelize.Parcelize

/**
 * A [BasicWorkflowStepResult] *(i.e.&nbsp;workflow result)* implementation used when the currently
 * running step is a contour detector step.
 *
 * @param step Associated workflow step.
 * @property polygon The polygon points that define currently detected group of contours. It is set
 * to an empty list by default.
 * @property detectionStatus A status of currently detected group of contours. It is set to an error
 * status by default.
 * @property detectionScore The detection score that defines if the detected group of contours is
 * high enough for capturing. It is set to zero by default.
 * @property capturedPage Captured Page. This property is initially `null`. Once the capture has
 * happened successfully, this is filled with the associated [Page].
 * @property videoFramePage A snapshot captured directly from the video feed.
 */
@Parcelize
data class ContourDetectorWorkflowStepResult(
    override val step: WorkflowStep,
    val polygon: List<PointF>? = listOf(),
    val detectionStatus: DetectionStatus = DetectionStatus.ERROR_NOTHING_DETECTED,
    val detectionScore: Double = 0.0,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null
) : BasicWorkflowStepResult(step = step)
