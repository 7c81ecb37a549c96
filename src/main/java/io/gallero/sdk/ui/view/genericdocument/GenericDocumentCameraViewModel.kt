/*
 * Keeps the screen's state in StateFlows that the camera view and the field list observe, and
 * turns recognition results into that state through add. Scanning stops once add reaches ALL_DONE,
 * and only clearClick resumes it. Navigation goes out through the delegated Router.
 */
package io.gallero.sdk.ui.view.genericdocument

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognitionResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.genericdocument.list.IGenericDocumentFieldListView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The generic document screen's view model (camera and field list): each recognised document replaces the one of its
 * type; an ID card needs both sides (front, then back or the other way), other documents one. The field list shows
 * the documents and their average field confidence; clear starts over, submit returns them.
 */
class GenericDocumentCameraViewModel(private val recognizer: GenericDocumentRecognizer) : ViewModel(),
    IGenericDocumentCameraView.ViewModel, IGenericDocumentFieldListView.ViewModel, Router by RouterImpl() {
    /**
     * Exposes the same recognizer that acceptedDocumentTypes and setSharpnessAcceptanceFactor
     * configure.
     */
    override val scanner: GenericDocumentRecognizer get() = recognizer
    override val cameraOpened = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)
    override val stopNewFrames = MutableStateFlow(false)
    override val scanningStep = MutableStateFlow(DocumentRecognitionStep.INITIAL)
    override val documents = MutableStateFlow<List<GenericDocument>>(emptyList())
    override val averageConfidence = MutableStateFlow(0f)
    override val detailsOpened = MutableStateFlow(false)

    /**
     * Reads and writes flash, so setting it and onFlashClicked act on one value.
     */
    var flashEnabled: Boolean
        get() = flash.value
        set(value) { flash.value = value }

    /**
     * The setter forwards to the recognizer; the initial ALL_TYPES list is not forwarded until
     * something is assigned.
     */
    var acceptedDocumentTypes: ArrayList<RootDocumentType> = ArrayList(RootDocumentType.ALL_TYPES)
        set(value) { field = value; recognizer.setAcceptedDocumentTypes(value) }

    fun setSharpnessAcceptanceFactor(factor: Float) = recognizer.setAcceptedSharpnessScore(factor)

    override fun onCancelClicked() { navigate(CommonNavigationEvent.Cancel) }
    override fun onFlashClicked() { flash.value = !flash.value }
    override fun onActivateCameraPermission() { navigate(GenericDocumentNavigationEvent.ActivateCameraPermission) }

    /**
     * The work runs on viewModelScope; a success without a document is ignored.
     */
    override fun documentScanned(result: FrameHandlerResult<GenericDocumentRecognitionResult, SdkLicenseError>) {
        viewModelScope.launch {
            when (result) {
                is FrameHandlerResult.Failure -> navigate(CommonNavigationEvent.InvalidLicense)
                is FrameHandlerResult.Success -> result.value.document?.let { add(it) }
            }
        }
    }

    private fun add(document: GenericDocument) {
        // Replaces any document of the same type and appends the new one last: with [front,
        // passport], a new front2 gives [passport, front2].
        val all = documents.value.filter { it.type != document.type } + document
        documents.value = all
        // Collects the fields of each document and its direct children, dropping those without a
        // value: confidences 0.9, 0.7 and 0.8 average to 0.8.
        val fields = all.flatMap { it.fields + it.children.flatMap { c -> c.fields } }.mapNotNull { it.value }
        averageConfidence.value = if (fields.isEmpty()) 0f else fields.map { it.confidence }.average().toFloat()
        val names = all.map { it.type.name }.toSet()
        val front = RootDocumentType.DeIdCardFront.type.name in names
        val back = RootDocumentType.DeIdCardBack.type.name in names
        // Only the two ID card sides count: front alone gives FRONT_DONE and back alone BACK_DONE.
        // Both sides give ALL_DONE, and so does neither, as with a lone passport. Types are only
        // ever added, so ALL_DONE holds until clearClick.
        scanningStep.value = when {
            front && !back -> DocumentRecognitionStep.FRONT_DONE
            back && !front -> DocumentRecognitionStep.BACK_DONE
            else -> DocumentRecognitionStep.ALL_DONE
        }
        if (scanningStep.value == DocumentRecognitionStep.ALL_DONE) stopNewFrames.value = true
    }

    /**
     * Flash and the details state are left as they are.
     */
    override fun clearClick() {
        documents.value = emptyList()
        averageConfidence.value = 0f
        scanningStep.value = DocumentRecognitionStep.INITIAL
        stopNewFrames.value = false
    }

    /**
     * Wraps the current list in an ArrayList, the type the Submitted event carries.
     */
    override fun submitButtonClick() { navigate(GenericDocumentNavigationEvent.Submitted(ArrayList(documents.value))) }
    override fun detailsOpened() { detailsOpened.value = true }
    override fun detailsClosed() { detailsOpened.value = false }
}
