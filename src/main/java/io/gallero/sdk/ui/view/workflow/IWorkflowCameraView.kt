/*
 * Declares how the workflow camera view is configured and what it expects from its view model. The
 * view reads state from the StateFlows and events from the SharedFlows. It reports camera opening,
 * clicks, detection results, licence failure and snapped pages back through the methods, and
 * setWorkflow supplies the workflow whose steps currentStep emits.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.DetectedFrameData
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/** The workflow camera screen's view, and the view model that it shows. */
interface IWorkflowCameraView {
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)

    interface ViewModel {
        val workflowScannersFactory: WorkflowScannersFactory
        val cameraOpened: StateFlow<Boolean>
        val flash: StateFlow<Boolean>
        val shutterSoundEnabled: StateFlow<Boolean>
        val pictureProcessing: StateFlow<Boolean>
        val ignoreBadAspectRatio: StateFlow<Boolean>
        val errorProcessing: StateFlow<Boolean>
        // Emits the step the camera is currently working on.
        val currentStep: SharedFlow<WorkflowStep>
        val workflowStepError: SharedFlow<WorkflowStepError>
        // Carries detection frame data of the type WorkflowFrameHandler produces.
        val frameDataFlow: SharedFlow<DetectedFrameData>
        val beepFlow: SharedFlow<Unit>
        fun onCameraOpened()
        fun onCancelClicked()
        fun onLicenseInvalid()
        fun onFlashClicked()
        // Takes the same DetectedFrameData type that frameDataFlow emits.
        fun onNewDetectionResult(detectedFrameData: DetectedFrameData)
        fun onErrorDialogClosed()
        fun setIgnoreBadAspectRatio(ignore: Boolean)
        fun setWorkflow(workflow: Workflow)
        // Receives the raw captured image bytes together with their capture metadata.
        fun pageSnapped(image: ByteArray, captureInfo: CaptureInfo)
    }
}
