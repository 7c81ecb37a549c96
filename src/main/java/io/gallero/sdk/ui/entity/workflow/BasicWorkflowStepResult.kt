package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.persistence.Page

import kotlinx.parcelize.Parcelize

/**
 * A basic *(fallback)* [WorkflowStepResult] implementation *(i.e.&nbsp;workflow result)* that is
 * used when there is no special implementation available for a specific field type.
 *
 * @param step Associated workflow step.
 * @property capturedPage Captured Page. This property is initially `null`. Once the capture has
 *                        happened successfully, this is filled with the associated [Page].
 * @property videoFramePage A snapshot captured directly from the video feed.
 */
@Parcelize
open class BasicWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null
) : WorkflowStepResult(step = step)
