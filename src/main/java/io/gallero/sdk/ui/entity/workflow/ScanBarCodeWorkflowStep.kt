package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import kotlinx.parcelize.Parcelize

/**
 * Represents a bar code workflow step that will be used to scan a bar code instead of an document.
 * @property acceptedCodeTypes The bar code types can the scan function can work with.
 * @property finderViewSize The size of the finder view.
 */
@Parcelize
data class ScanBarCodeWorkflowStep (
        override val title: String = "",
        override val message: String = "",
        val acceptedCodeTypes: List<BarcodeFormat> = emptyList(),
        val finderViewSize: FinderViewSize? = null,
        override val workflowStepValidation: WorkflowStepValidationHandler<BarCodeWorkflowStepResult> = @JvmSerializableLambda {
            // no validation error by default
            null
        }
) : WorkflowStep(
        title = title,
        message = message,
        requiredAspectRatios = finderViewSize?.let {
            // The finder view size becomes the only required aspect ratio, e.g. width 4 and height
            // 1 give PageAspectRatio(4, 1). Without a size, no ratio is required. Captured pages
            // are never requested and the step is never marked skippable.
            listOf(PageAspectRatio(it.width, it.height))
        } ?: emptyList(),
        wantsCapturedPage = false,
        skipStepIfPossible = false,
        workflowStepValidation = workflowStepValidation,
)
