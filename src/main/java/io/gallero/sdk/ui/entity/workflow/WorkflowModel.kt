package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcelable
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.persistence.Page
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/** Checks a step's result: null accepts it, an error rejects it (the step then restarts). */
typealias WorkflowStepValidationHandler<T> = (T) -> WorkflowStepError?

/** The ordered steps of one scan workflow. */
@Parcelize
data class Workflow(val steps: List<WorkflowStep> = emptyList()) : Parcelable

/** One step of a workflow: what the user is told, what is detected and whether a page is captured. */
abstract class WorkflowStep(
    open val title: String = "",
    open val message: String = "",
    open val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
    open val wantsCapturedPage: Boolean = false,
    open val wantsVideoFramePage: Boolean = false,
    open val skipStepIfPossible: Boolean = false,
    open val workflowStepValidation: WorkflowStepValidationHandler<Nothing> = @JvmSerializableLambda { null }
) : Parcelable {
    /** Runs the step's validation on a result of this step. */
    @Suppress("UNCHECKED_CAST")
    fun workflowStepValidation(result: WorkflowStepResult): WorkflowStepError? =
        (workflowStepValidation as WorkflowStepValidationHandler<WorkflowStepResult>)(result)
}

/** Why a step's result was rejected, and how the user is told. */
data class WorkflowStepError(val code: Int, val localizedDescription: String, val showMode: ShowMode = ShowMode.TOAST) {
    enum class ShowMode { TOAST, DIALOG }
}

/** The finder's size (as an aspect ratio) for a barcode step. */
@Parcelize
data class FinderViewSize(val width: Double, val height: Double) : Parcelable

/** The result of one step. */
abstract class WorkflowStepResult(open val step: WorkflowStep) : Parcelable {
    abstract var capturedPage: Page?
    abstract var videoFramePage: Page?
}

/** Scans a workflow step's preview frames and captured images. */
abstract class WorkflowScanner(val context: Context, val workflowStep: WorkflowStep) {
    abstract fun scanOnCameraFrame(previewFrame: FrameHandler.Frame): WorkflowStepResult?
    abstract fun scanOnCapturedImage(image: ByteArray, orientation: Int, rectOfInterest: RectF?): WorkflowStepResult?
}

/** A document page is captured (by the shutter or by auto-snapping on a good detection). */
@Parcelize
data class ScanDocumentPageWorkflowStep(
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
    override val wantsVideoFramePage: Boolean = false,
    override val workflowStepValidation: WorkflowStepValidationHandler<ContourDetectorWorkflowStepResult> = @JvmSerializableLambda { null }
) : WorkflowStep(title, message, requiredAspectRatios, true, wantsVideoFramePage, false, workflowStepValidation)

/** A machine-readable zone is recognised live, or on a captured page. */
@Parcelize
data class ScanMachineReadableZoneWorkflowStep(
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
    override val wantsCapturedPage: Boolean = false,
    override val wantsVideoFramePage: Boolean = false,
    override val workflowStepValidation: WorkflowStepValidationHandler<MachineReadableZoneWorkflowStepResult> = @JvmSerializableLambda { null }
) : WorkflowStep(title, message, requiredAspectRatios, wantsCapturedPage, wantsVideoFramePage, false, workflowStepValidation)

/** A pay form is recognised live, or on a captured page. */
@Parcelize
data class ScanPayFormWorkflowStep(
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
    override val wantsCapturedPage: Boolean = false,
    override val workflowStepValidation: WorkflowStepValidationHandler<PayFormWorkflowStepResult> = @JvmSerializableLambda { null }
) : WorkflowStep(title, message, requiredAspectRatios, wantsCapturedPage, false, false, workflowStepValidation)

@Parcelize
data class MachineReadableZoneWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val mrzResult: MRZRecognitionResult? = null
) : BasicWorkflowStepResult(step = step)

@Parcelize
data class DisabilityCertificateWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val mcResult: MedicalCertificateRecognizerResult? = null
) : BasicWorkflowStepResult(step = step)

@Parcelize
data class PayFormWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val payformResult: @RawValue PayFormRecognitionResult? = null,
    val polygon: List<PointF>? = null
) : BasicWorkflowStepResult(step = step)
