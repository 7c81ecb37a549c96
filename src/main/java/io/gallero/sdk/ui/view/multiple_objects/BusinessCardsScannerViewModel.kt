/*
 * A camera screen that scans several business cards holds its toggle state in flows the view
 * observes. Each captured image goes through the detect-and-save use case, and the resulting pages
 * are added to one list. In batch mode, while the list is below the optional cap, the screen stays
 * open and publishes the new count. Otherwise it navigates with SaveAndFinish carrying the list.
 * Cancel and save clicks also navigate, through the delegated router inside viewModelScope.
 */
package io.gallero.sdk.ui.view.multiple_objects

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase
import io.gallero.sdk.util.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class BusinessCardsScannerViewModel(
    override val scanner: MultipleObjectsDetector,
    private val detectSaveUseCase: DetectSaveMultipleObjectsUseCase,
) : ViewModel(), IMultipleObjectsCameraView.ViewModel, Router by RouterImpl() {

    // region public properties

    override val cameraOpened = MutableStateFlow(false)
    override val stopNewFrames = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)
    override val batch = MutableStateFlow(false)
    override val pictureProcessing = MutableStateFlow(false)
    override val snappedObjectsCount = MutableStateFlow(0)
    override var shutterSoundEnabled: Boolean = true

    // endregion

    // region private/internal properties

    private val logger: Logger by lazy { businessCardsScannerLogger() }
    /**
     * Null means no cap; only setMaxScannedObjects sets it.
     */
    private var maxNumberOfScannedObjectsConfiguration: Int? = null

    /**
     * The list grows across snaps and is never cleared here, and this same list is what
     * SaveAndFinish carries.
     */
    internal val snappedObjects = mutableListOf<Page>()

    /**
     * Holds the collection of the latest detection flow so that the next snap can cancel it.
     */
    private var savingJob: Job? = null

    // endregion

    // region public methods

    override fun onCancelClicked() {
        viewModelScope.launch { performCancel() }
    }

    private suspend fun performCancel() {
        navigate(CommonNavigationEvent.Cancel)
    }

    // region IMultipleObjectsCameraView.ViewModel

    override fun onBatchModeClicked() {
        batch.value = !batch.value
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override fun onSaveClicked() {
        viewModelScope.launch { saveAndExit() }
    }

    private suspend fun saveAndExit() {
        navigate(BusinessCardsScannerNavigationEvent.SaveAndFinish(snappedObjects))
    }

    // endregion

    override fun imageSnapped(image: ByteArray, captureInfo: CaptureInfo) {
        viewModelScope.launch {
            pictureProcessing.value = true

            // Cancelling the previous job drops any results it has not yet emitted, while pages it
            // already added stay in the list.
            savingJob?.cancel()
            savingJob = detectSaveUseCase.detectAndSave(image, captureInfo)
                .onEach { detectionResultList ->
                    snappedObjects.addAll(detectionResultList)

                    // Example: with a cap of 3 and 2 pages held, a snap that yields 2 pages makes
                    // the size 4, which is not below 3, so the screen finishes even in batch mode.
                    // With no cap the check is always true.
                    val isBelowMaxAmountOfScannedObjects =
                        maxNumberOfScannedObjectsConfiguration?.let { snappedObjects.size < it } ?: true
                    // The processing flag is reset only on this branch and in catch, so the finish
                    // path leaves it true.
                    if (batch.value && isBelowMaxAmountOfScannedObjects) {
                        pictureProcessing.value = false
                        snappedObjectsCount.value = snappedObjects.size
                        return@onEach
                    } else {
                        navigate(BusinessCardsScannerNavigationEvent.SaveAndFinish(snappedObjects))
                        return@onEach
                    }
                }
                .catch { e ->
                    pictureProcessing.value = false
                    // A failure only clears the flag and logs, with no navigation, so the user can
                    // snap again.
                    logger.logException(e)
                }
                .flowOn(Dispatchers.Default)
                .launchIn(viewModelScope)
        }
    }

    // region public API

    fun setMaxScannedObjects(max: Int) {
        maxNumberOfScannedObjectsConfiguration = max
    }

    fun setFlashEnabled(enabled: Boolean) {
        flash.value = enabled
    }

    fun setBatchEnabled(enabled: Boolean) {
        batch.value = enabled
    }

    override fun setMultipleObjectsDetectorParams(params: MultipleObjectsDetector.Params) {
        // Writes the params straight into the detector that the view also exposes through scanner.
        scanner.params = params
    }

    // endregion

    // endregion
}
