package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.persistence.Page

import kotlinx.parcelize.Parcelize

/**
 * A [BasicWorkflowStepResult] *(i.e.&nbsp;workflow result)* implementation used when the currently
 * running step is a barcode step.
 *
 * @param step Associated workflow step.
 * @property capturedPage Captured Page. This property is initially `null`. Once the capture has
 * happened successfully, this is filled with the associated [Page].
 * @property videoFramePage A snapshot captured directly from the video feed.
 * @property barcodeResults Recognized barcode results. This property is initially `null`. Once the
 * capture has happened successfully, this is filled with the associated
 * [BarcodeScanningResult].
 */
@Parcelize
data class BarCodeWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val barcodeResults: BarcodeScanningResult? = null
) : BasicWorkflowStepResult(step = step)
