/*
 * Runs a multi-step camera scanning workflow. Camera detections and snapped pictures become
 * per-step results in a shared cache keyed by step, and the workflow advances one step at a time
 * until every page is finalized and a finish event is sent. Frame detections go through an actor
 * queue that drops results for any step other than the current one, then through
 * validateStepResult, then into frameDataFlow. There, flatMapConcat saves an optional camera-frame
 * page and the step result, one frame at a time. Snapped pictures take the
 * storePageInDraftRepository path: detect, save, validate, then advance or call
 * restartCurrentStep, which deletes that step's draft pages and re-emits the step.
 */
package io.gallero.sdk.ui.view.workflow

import android.graphics.Rect
import android.graphics.RectF
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDisabilityCertificateWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDocumentPageWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanPayFormWorkflowStep
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveCameraFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.DetectedFrameData
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch

/**
 * FlowPreview is required because flatMapConcat is a preview operator in kotlinx.coroutines.
 */
@FlowPreview
class WorkflowCameraViewModel(
    override val workflowScannersFactory: WorkflowScannersFactory,
    internal val saveTakenPictureUseCase: SaveTakenPictureUseCase,
    private val saveCameraFrameUseCase: SaveCameraFrameUseCase,
    private val workflowDetectionUseCase: WorkflowDetectionUseCase,
    private val removeDraftPageUseCase: RemoveDraftPageUseCase,
    private val finalizePagesUseCase: FinalizePagesUseCase,
    private val dispatchersProvider: IDispatchersProvider
) : ViewModel(), IWorkflowCameraView.ViewModel, Router by RouterImpl() {
    /**
     * Tracks the running picture-saving coroutine so that a new snap cancels the previous save
     * before starting its own.
     */
    private var saveTakenPictureJob: Job? = null

    /**
     * The step order here decides both how goToNextStepOrShowResult advances and the order of the
     * pages handed to finalization.
     */
    internal var workflow: Workflow = Workflow()
    /**
     * This is the shared mutable state: the current step, plus each step's result and frame
     * geometry. It is read and written from viewModelScope coroutines and from view callbacks.
     */
    internal val stepsCache = WorkflowStepsCache()

    /**
     * Passed unchanged to both the camera-frame save and the snapped-picture save.
     */
    internal var imageScale: Float = 1f
    internal var documentImageSizeLimit = PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit

    internal val logger: Logger = LoggerProvider.getLogger()

    override val cameraOpened = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)
    override val shutterSoundEnabled = MutableStateFlow(true)
    override val pictureProcessing = MutableStateFlow(false)
    override val ignoreBadAspectRatio = MutableStateFlow(false)
    /**
     * With replay 1 and DROP_OLDEST, a late collector still receives the latest step, and tryEmit
     * can never fail for lack of buffer space.
     */
    override val currentStep = MutableSharedFlow<WorkflowStep>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Has no replay and no buffer, so an error emitted while nothing collects is lost.
     */
    override val workflowStepError = MutableSharedFlow<WorkflowStepError>()
    override val errorProcessing = MutableStateFlow(false)

    /**
     * Has no buffer, so an emit suspends until the flatMapConcat collector in init takes the
     * value. That collector only takes the next frame after the previous frame's save finishes,
     * which also holds back the actor.
     */
    override val frameDataFlow = MutableSharedFlow<DetectedFrameData>()
    override val beepFlow = MutableSharedFlow<Unit>()

    // Results that belong to a step other than the current one are dropped
    private val detectionResultQueue: SendChannel<DetectedFrameData> = viewModelScope.actor {
        // Frames are handled one at a time, and each is checked against the current step at the
        // moment it is dequeued, not when it was sent.
        for (data in channel) {
            // Every frame sent here must carry a workflowStepResult. A null would throw inside the
            // actor and end its loop.
            val workflowStepResult = data.workflowStepResult!!
            val step = workflowStepResult.step
            if (stepsCache.currentStep == step) validateStepResult(data)
        }
    }

    init {
        frameDataFlow
            .flatMapConcat {
                val step = it.workflowStepResult!!.step
                val result = stepsCache.stepResults[step]
                // A camera frame is saved only when three things hold: the step wants a video
                // frame page, none is stored yet, and the step does not want a captured page
                // (those pages come from pageSnapped). For example, a step with
                // wantsVideoFramePage true saves its frame on the first accepted detection; later
                // detections find result.videoFramePage already set and skip the save.
                val saving = if (step.wantsVideoFramePage && result?.videoFramePage == null && !step.wantsCapturedPage) {
                    // The frame is encoded and stored on the background dispatcher, and the
                    // resulting page is then attached by saveDetectionResult.
                    saveCameraFrame(it)
                        .flowOn(dispatchersProvider.background)
                        .flatMapConcat { framePage -> saveDetectionResult(step, it, framePage) }
                } else {
                    saveDetectionResult(step, it)
                }
                // The catch sits on the inner flow, so a failed save resets the current step
                // instead of ending the collection of frameDataFlow.
                saving.catch { e ->
                    restartCurrentStep()
                    logger.logException(e)
                }
            }
            .launchIn(viewModelScope)

        // Each beep emitted by saveDetectionResult becomes a PlayBeep navigation event.
        beepFlow
            .onEach { navigate(WorkflowScannerNavigationEvent.PlayBeep) }
            .launchIn(viewModelScope)
    }

    fun pause() {
        cameraOpened.value = false
    }

    /**
     * Clears any picture-processing state once the camera is open again.
     */
    override fun onCameraOpened() {
        pictureProcessing.value = false
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            // Removal is started in its own coroutine by removeCachedPages, so the Cancel
            // navigation does not wait for deletion to finish.
            if (cleanupOnCancel) {
                removeCachedPages()
            }
            navigate(CommonNavigationEvent.Cancel)
        }
    }

    internal var cleanupOnCancel = true

    /**
     * Collects both captured and video-frame pages from every cached step result, not just the
     * current one, and deletes them in the background. Failures are only logged.
     */
    internal fun removeCachedPages() {
        val toBeRemoved = mutableListOf<Page>()
        stepsCache.stepResults.forEach { (_, cachedItem) ->
            cachedItem.capturedPage?.let {
                toBeRemoved.add(it)
            }

            cachedItem.videoFramePage?.let {
                toBeRemoved.add(it)
            }
        }

        viewModelScope.launch {
            removeDraftPageUseCase
                .removeDraftPages(toBeRemoved)
                .catch { e -> logger.logException(e) }
                .collect()
        }
    }

    override fun onLicenseInvalid() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.InvalidLicense)
        }
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override fun onNewDetectionResult(detectedFrameData: DetectedFrameData) {
        // The actor channel is a rendezvous channel, so send suspends until the loop is free.
        // Launching here keeps the camera callback from blocking.
        viewModelScope.launch {
            detectionResultQueue.send(detectedFrameData)
        }
    }

    override fun onErrorDialogClosed() {
        errorProcessing.value = false
    }

    override fun setIgnoreBadAspectRatio(ignore: Boolean) {
        ignoreBadAspectRatio.value = ignore
    }

    override fun setWorkflow(workflow: Workflow) {
        this.workflow = workflow
        // An existing current step is kept, so calling setWorkflow again does not reset progress.
        // On a first call with an empty step list, first() throws.
        stepsCache.currentStep = stepsCache.currentStep ?: workflow.steps.first()

        viewModelScope.launch {
            // Emitted in a coroutine because emit is suspending; the replay slot makes sure the
            // view gets the step even if it subscribes later.
            currentStep.emit(stepsCache.currentStep!!)
        }
    }

    internal fun saveDetectionResult(
        step: WorkflowStep,
        it: DetectedFrameData,
        page: Page? = null
    ): Flow<Unit> = flow {
        // Records the geometry of this frame so that a later snap can compute the finder rectangle
        // for this step.
        stepsCache.stepFrameData[step] = StepFrameData(it)

        val currentStepResult = stepsCache.stepResults[step]
        if (currentStepResult == null) {
            // A beep plays only the first time a result is stored for a beepable step, not on each
            // repeated detection.
            if (step.isBeepableStep()) {
                beepFlow.emit(Unit)
            }
        }

        val res = if (currentStepResult != null) {
            // The incoming result object is changed in place to carry over pages saved earlier, so
            // a newer detection does not lose them.
            it.workflowStepResult!!.apply {
                capturedPage = currentStepResult.capturedPage
                videoFramePage = currentStepResult.videoFramePage
            }
        } else {
            it.workflowStepResult!!
        }

        stepsCache.stepResults[step] = res

        // A page is passed only when saveCameraFrame ran for this frame, and it replaces any
        // stored video frame page.
        if (page != null) {
            stepsCache.stepResults[step]!!.videoFramePage = page
        }

        // Steps that want a captured page stay put until pageSnapped stores the picture; all other
        // steps advance as soon as a valid detection is saved.
        if (!step.wantsCapturedPage) {
            goToNextStepOrShowResult()
        }

        emit(Unit)
    }

    /**
     * Only these four step types beep, and only when they do not also want a captured page.
     */
    private fun WorkflowStep.isBeepableStep(): Boolean =
        !wantsCapturedPage && (
                this is ScanMachineReadableZoneWorkflowStep ||
                        this is ScanPayFormWorkflowStep ||
                        this is ScanDisabilityCertificateWorkflowStep ||
                        this is ScanBarCodeWorkflowStep
                )

    private fun saveCameraFrame(it: DetectedFrameData) = saveCameraFrameUseCase.saveCameraFrame(
        frame = it.frame,
        orientation = it.frameOrientation,
        width = it.frameWidth,
        height = it.frameHeight,
        imageScale = imageScale,
        requiredAspectRatios = it.workflowStepResult!!.step.requiredAspectRatios,
        rectOfInterest = it.rectOfInterest ?: RectF(0f, 0f, 1f, 1f),
        imageSizeLimit = documentImageSizeLimit
    )

    /**
     * Document-page steps and captured-page steps pass on a frame only when detection status is
     * OK. All other steps pass it on only when their own workflowStepValidation returns null; any
     * other frame is silently dropped.
     */
    private suspend fun validateStepResult(it: DetectedFrameData) {
        val currentStep = it.workflowStepResult!!.step

        if (currentStep is ScanDocumentPageWorkflowStep) {
            if (it.detectionStatus == DetectionStatus.OK) {
                frameDataFlow.emit(it)
            }
        } else if (it.workflowStepResult!!.step.wantsCapturedPage) {
            if (it.detectionStatus == DetectionStatus.OK) {
                frameDataFlow.emit(it)
            }
        } else {
            val validationError = it.workflowStepResult!!.step.workflowStepValidation(it.workflowStepResult!!)

            if (validationError == null) frameDataFlow.emit(it)
        }
    }

    override fun pageSnapped(image: ByteArray, captureInfo: CaptureInfo) {
        val currentStep = stepsCache.currentStep

        // A snap on a step that does not want a captured page just advances the workflow without
        // storing the image.
        if (currentStep != null && currentStep.wantsCapturedPage) {
            storePageInDraftRepository(image, captureInfo)
        } else {
            goToNextStepOrShowResult()
        }
    }

    private fun storePageInDraftRepository(
        image: ByteArray,
        captureInfo: CaptureInfo
    ) {
        saveTakenPictureJob?.cancel()
        saveTakenPictureJob = viewModelScope.launch {
            pictureProcessing.value = true
            // Detection runs first, then the picture is saved, and the saved page is attached to
            // the detected result. A null result stays null through the map.
            detectOrSkip(image, captureInfo)
                .flatMapConcat { stepResult ->
                    saveTakenPictureUseCase
                        .saveTakenPicture(image, captureInfo, imageScale, documentImageSizeLimit)
                        .map { page -> stepResult?.apply { capturedPage = page } }
                }
                .flowOn(dispatchersProvider.background)
                .catch { e ->
                    logger.logException(e)
                    restartCurrentStep()
                }
                .collect { stepResult ->
                    if (stepResult != null) {
                        // The result is cached before validation so that restartCurrentStep can
                        // find and delete its captured page if validation fails.
                        stepsCache.stepResults[stepResult.step] = stepResult
                        val validationError = stepResult.step.workflowStepValidation(stepResult)
                        if (validationError == null) {
                            pictureProcessing.value = false
                            goToNextStepOrShowResult()
                        } else {
                            // On a validation failure, the error is published, errorProcessing is
                            // raised for ERROR_PROCESSING_DELAY_IN_MS, and the step is reset,
                            // which removes the page that was just saved.
                            workflowStepError.emit(validationError)
                            errorProcessing.value = true
                            disableErrorProcessingWithDelay()
                            restartCurrentStep()
                        }
                    } else {
                        restartCurrentStep()
                    }
                }
        }
    }

    internal fun disableErrorProcessingWithDelay() {
        viewModelScope.launch {
            // errorProcessing drops back to false after 2000 ms even if the error dialog was not
            // closed.
            delay(ERROR_PROCESSING_DELAY_IN_MS)
            errorProcessing.value = false
        }
    }

    private fun detectOrSkip(
        image: ByteArray,
        captureInfo: CaptureInfo
    ): Flow<WorkflowStepResult?> {
        val currentStep = stepsCache.currentStep!!
        // Captured-page steps run full detection on the snapped image, limited to the normalized
        // finder rectangle. Other steps reuse the cached result of the current step.
        return if (currentStep.wantsCapturedPage) {
            workflowDetectionUseCase.detect(
                stepsCache.currentStep!!,
                image,
                captureInfo,
                calculateFinderRectF()
            )
        } else flowOf(stepsCache.currentStepResult())
    }

    /**
     * Requires a current step. Page deletions run one after the other, because collect suspends
     * until each finishes, and failures are only logged. The step's cached result and frame data
     * are then dropped so it starts fresh, and the same step is re-emitted through the replay
     * slot.
     */
    internal suspend fun restartCurrentStep() {
        pictureProcessing.value = false

        stepsCache.currentStepResult()?.run {
            videoFramePage?.let { page ->
                removeDraftPageUseCase
                    .removeDraftPage(page)
                    .catch { e -> logger.logException(e) }
                    .collect()
            }

            capturedPage?.let { page ->
                removeDraftPageUseCase
                    .removeDraftPage(page)
                    .catch { e -> logger.logException(e) }
                    .collect()
            }
        }
        stepsCache.stepResults.remove(stepsCache.currentStep!!)
        stepsCache.stepFrameData.remove(stepsCache.currentStep!!)

        currentStep.tryEmit(stepsCache.currentStep!!)
    }

    private fun calculateFinderRectF(): RectF? {
        // Returns null when no accepted frame has been stored for this step, or when that frame
        // had no finder rectangle.
        val stepFrameData = stepsCache.currentStepFrameData() ?: return null
        val finderRect = stepFrameData.finderRect ?: return null
        var frameWidth = stepFrameData.frameWidth
        var frameHeight = stepFrameData.frameHeight
        // An orientation of 90 or 270 means the frame is rotated, so width and height are swapped.
        // For example, a 1920x1080 frame at 90 becomes 1080x1920, and a finder left of 108 and top
        // of 192 both map to 0.1.
        if (stepFrameData.frameOrientation % 180 != 0) {
            val temp = frameWidth
            frameWidth = frameHeight
            frameHeight = temp
        }

        return RectF(
            finderRect.left.toFloat() / frameWidth,
            finderRect.top.toFloat() / frameHeight,
            finderRect.right.toFloat() / frameWidth,
            finderRect.bottom.toFloat() / frameHeight
        )
    }

    internal fun goToNextStepOrShowResult() {
        val current = stepsCache.currentStep
        // indexOf returns -1 when the current step is null or not in the list; since -1 differs
        // from lastIndex, the first step becomes current. With three steps, index 1 moves to index
        // 2, and index 2 finalizes. An empty list has lastIndex -1 and finalizes at once.
        val currentIndex = workflow.steps.indexOf(current)

        if (currentIndex != workflow.steps.lastIndex) {
            stepsCache.currentStep = workflow.steps[currentIndex + 1]

            viewModelScope.launch {
                currentStep.emit(stepsCache.currentStep!!)
            }
        } else {
            finalizePagesAndShowResult()
        }
    }

    private fun finalizePagesAndShowResult() {
        // Pages follow workflow step order, with each step's captured page before its video frame
        // page. Steps that have no cached result add nothing.
        val finalPages = mutableListOf<Page>()

        workflow
            .steps
            .mapNotNull { stepsCache.stepResults[it] }
            .forEach {
                it.capturedPage?.let { page -> finalPages.add(page) }
                it.videoFramePage?.let { page -> finalPages.add(page) }
            }

        viewModelScope.launch {
            // FinishWorkflow is sent for each value the finalize flow emits. If that flow fails,
            // the error is logged and no finish event is sent.
            finalizePagesUseCase
                .finalizePages(finalPages)
                .catch { e -> logger.logException(e) }
                .flowOn(dispatchersProvider.background)
                .collect {
                    navigate(
                        WorkflowScannerNavigationEvent.FinishWorkflow(
                            workflow,
                            workflow.steps.mapNotNull { step -> stepsCache.stepResults[step] }
                        )
                    )
                }
        }
    }

    /**
     * Results and frame data are keyed by WorkflowStep in hash maps, so lookups depend on the
     * steps' equals and hashCode.
     */
    internal data class WorkflowStepsCache(
        var currentStep: WorkflowStep? = null,
        val stepResults: HashMap<WorkflowStep, WorkflowStepResult> = hashMapOf(),
        val stepFrameData: HashMap<WorkflowStep, StepFrameData> = hashMapOf()
    ) {
        fun currentStepResult() = stepResults[currentStep]
        fun currentStepFrameData() = stepFrameData[currentStep]
    }

    /**
     * A snapshot of the geometry of the last accepted frame for a step, read by
     * calculateFinderRectF when a picture is snapped.
     */
    internal data class StepFrameData(
        val frameOrientation: Int = 0,
        val frameWidth: Int = 0,
        val frameHeight: Int = 0,
        val finderRect: Rect? = null,
        val rectOfInterest: RectF? = null
    ) {
        constructor(detectedFrameData: DetectedFrameData) : this(
            detectedFrameData.frameOrientation,
            detectedFrameData.frameWidth,
            detectedFrameData.frameHeight,
            detectedFrameData.finderRect,
            detectedFrameData.rectOfInterest
        )
    }

    fun setFlashEnabled(isEnabled: Boolean) {
        flash.value = isEnabled
    }

    fun setShutterSoundEnabled(isEnabled: Boolean) {
        shutterSoundEnabled.value = isEnabled
    }

    /**
     * Read at save time, so a new value applies only to saves started afterwards.
     */
    fun setImageScale(imageScale: Float) {
        this.imageScale = imageScale
    }

    fun setDocumentImageSizeLimit(documentImageSizeLimit: PageStorageProcessor.Configuration.Size) {
        this.documentImageSizeLimit = documentImageSizeLimit
    }

    fun setCleanupOnCancel(cleanupOnCancel: Boolean) {
        this.cleanupOnCancel = cleanupOnCancel
    }

    companion object {
        /**
         * How long errorProcessing stays true after a failed validation of a snapped picture.
         */
        const val ERROR_PROCESSING_DELAY_IN_MS = 2000L
    }
}
