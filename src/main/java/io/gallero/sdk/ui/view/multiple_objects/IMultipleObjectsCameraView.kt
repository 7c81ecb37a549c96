/*
 * Declares the contract between the multiple-objects camera view and its view model, plus the
 * scanner's navigation event and logger. The fragment attaches both view models to the view after
 * the configuration helper has called the setters and view-model methods here. The view reports
 * captures through imageSnapped and user actions through the click methods. A SaveAndFinish event
 * on the fragment's merged navigation flows ends the screen with its pages.
 */
package io.gallero.sdk.ui.view.multiple_objects

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The multiple-objects scanner's camera view, driven by a [ViewModel]. */
interface IMultipleObjectsCameraView {
    /**
     * Called by the fragment only after the configuration has been applied, so the view model
     * already holds the configured flash, batch and detector settings.
     */
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)
    /**
     * Receives the string configured under PAGE_COUNTER_BUTTON_TITLE_FORMAT.
     */
    fun setSaveButtonFormat(format: String)

    interface ViewModel {
        val scanner: MultipleObjectsDetector
        // The fragment writes this on every resume (true only when camera permission is granted)
        // and sets it false on every pause.
        val cameraOpened: StateFlow<Boolean>
        val stopNewFrames: Flow<Boolean>
        val flash: StateFlow<Boolean>
        val batch: StateFlow<Boolean>
        val pictureProcessing: Flow<Boolean>
        val snappedObjectsCount: Flow<Int>
        var shutterSoundEnabled: Boolean

        fun onCancelClicked()
        fun onBatchModeClicked()
        fun onFlashClicked()
        fun onSaveClicked()
        // Carries the raw captured image bytes together with the capture's metadata.
        fun imageSnapped(image: ByteArray, captureInfo: CaptureInfo)
        // The configuration helper calls this with the minimum and maximum aspect ratios of
        // DETECT_OBJECT_ASPECT_RATIO_RANGE.
        fun setMultipleObjectsDetectorParams(params: MultipleObjectsDetector.Params)
    }
}

/** Where the multiple-objects scanner goes next. */
sealed class BusinessCardsScannerNavigationEvent : Event {
    /**
     * The fragment passes these pages straight to the activity's finishWithPages.
     */
    class SaveAndFinish(val pages: List<Page>) : BusinessCardsScannerNavigationEvent()
}

/** The logger of the multiple-objects scanner. */
fun businessCardsScannerLogger(): Logger = LoggerProvider.getLogger()
