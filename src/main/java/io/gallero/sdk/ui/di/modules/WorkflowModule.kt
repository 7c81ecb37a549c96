/*
 * Supplies the workflow camera screen. The module is created with a map from step classes to
 * scanner classes and two optional scores, and each provide call builds a fresh object from them.
 * The scanners factory receives the context and the scores and then has the custom map added. The
 * view model is built from that factory, five use cases for pictures, frames, detection and pages,
 * and the dispatchers.
 */
package io.gallero.sdk.ui.di.modules

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveCameraFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase
import io.gallero.sdk.ui.view.workflow.WorkflowCameraViewModel

/** The workflow screen's graph: the scanners (with the host's custom ones and the detector's scores) and the view model. */
@Module
class WorkflowModule(
    private val customScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>,
    private val acceptedAngleScore: Double?,
    private val acceptedSizeScore: Double?
) {
    /**
     * apply runs addScanners before the factory is returned, so whoever receives it already has
     * the custom scanners added. Both scores are passed as given, including null.
     */
    @Provides
    fun provideWorkflowScannersFactory(context: Context): WorkflowScannersFactory =
        WorkflowScannersFactory(context, acceptedAngleScore, acceptedSizeScore).apply { addScanners(customScanners) }

    /**
     * Constructs a new WorkflowCameraViewModel per call and passes the seven arguments in declared
     * order.
     */
    @Provides
    fun provideWorkflowCameraViewModel(
        workflowScannersFactory: WorkflowScannersFactory,
        saveTakenPictureUseCase: SaveTakenPictureUseCase,
        saveCameraFrameUseCase: SaveCameraFrameUseCase,
        workflowDetectionUseCase: WorkflowDetectionUseCase,
        removeDraftPageUseCase: RemoveDraftPageUseCase,
        finalizePagesUseCase: FinalizePagesUseCase,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel = WorkflowCameraViewModel(workflowScannersFactory, saveTakenPictureUseCase, saveCameraFrameUseCase,
        workflowDetectionUseCase, removeDraftPageUseCase, finalizePagesUseCase, dispatchersProvider)
}
