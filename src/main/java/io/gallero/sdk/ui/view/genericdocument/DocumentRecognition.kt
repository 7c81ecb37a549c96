/*
 * Declares the contract between the generic document camera view and its view model. It also holds
 * the step values the view model derives from the scanned documents and the screen's navigation
 * events.
 */
package io.gallero.sdk.ui.view.genericdocument

import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognitionResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** How far a two-sided document has been scanned. */
enum class DocumentRecognitionStep { INITIAL, FRONT_DONE, BACK_DONE, ALL_DONE }

/** The embeddable generic document camera view. */
interface IGenericDocumentCameraView {
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun attachViewModel(viewModel: ViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    /**
     * GenericDocumentCameraViewModel implements this; it sets stopNewFrames to true once the step
     * reaches ALL_DONE and back to false on clear.
     */
    interface ViewModel {
        val scanner: GenericDocumentRecognizer
        val cameraOpened: StateFlow<Boolean>
        val flash: StateFlow<Boolean>
        val stopNewFrames: Flow<Boolean>
        val scanningStep: Flow<DocumentRecognitionStep>
        fun onCancelClicked()
        fun onFlashClicked()
        fun onActivateCameraPermission()
        // A licence failure navigates to InvalidLicense instead of adding a document.
        fun documentScanned(result: FrameHandlerResult<GenericDocumentRecognitionResult, SdkLicenseError>)
    }
}

/** Navigation events of the generic document screen. */
sealed class GenericDocumentNavigationEvent : Event {
    /**
     * An ArrayList because the activity puts it into the result intent with
     * putParcelableArrayListExtra.
     */
    class Submitted(val documents: ArrayList<GenericDocument>) : GenericDocumentNavigationEvent()
    object ActivateCameraPermission : GenericDocumentNavigationEvent()
}
