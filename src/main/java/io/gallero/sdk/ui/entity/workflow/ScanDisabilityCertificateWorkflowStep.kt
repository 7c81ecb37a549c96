/*
 * Describes a parcelable workflow step for scanning a disability certificate that passes its
 * settings straight to WorkflowStep. Its default validation handler reports no error. Whether the
 * step may be skipped is derived from the other two settings rather than given by the caller.
 */
package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.core.contourdetector.PageAspectRatio
import kotlinx.parcelize.Parcelize

/**
 * With all defaults, skipStepIfPossible is true. Requiring one aspect ratio or setting
 * wantsCapturedPage makes it false.
 */
@Parcelize
@Deprecated(message = "This workflow step is deprecated and will be replaced with Medical Certificate ready to use scanner screen")
data class ScanDisabilityCertificateWorkflowStep(
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
    override val wantsCapturedPage: Boolean = false,
    override val workflowStepValidation: WorkflowStepValidationHandler<DisabilityCertificateWorkflowStepResult> = @JvmSerializableLambda {
        // no validation error by default
        null
    }
) : WorkflowStep (
    title = title,
    message = message,
    requiredAspectRatios = requiredAspectRatios,
    wantsCapturedPage = wantsCapturedPage,
    skipStepIfPossible = requiredAspectRatios.isEmpty() && !wantsCapturedPage,
    workflowStepValidation = workflowStepValidation
)
