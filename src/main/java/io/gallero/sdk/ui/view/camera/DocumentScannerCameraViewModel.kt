/*
 * Holds the document scanner's state as flows that the camera view collects, and turns snapped
 * pictures into pages. The view reports clicks, detection status and pictures through the
 * ICameraView.ViewModel callbacks. pageSnapped checks the licence, then addPage decodes, scales,
 * rotates and stores the picture on the IO dispatcher and either finishes or clears
 * pictureProcessing. Setters called during configuration fill the private size, scale and filter
 * fields that createPage reads later. Finishing emits stopNewFrames and sends SaveAndFinish with a
 * copy of the pages through the router to the activity.
 */
package io.gallero.sdk.ui.view.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.util.log.LoggerProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Where the document scanner screen goes next. */
sealed class DocumentScannerNavigationEvent : Event {
    /**
     * Carries a snapshot taken in finishWithPages, not the live list.
     */
    class SaveAndFinish(val pages: List<Page>) : DocumentScannerNavigationEvent()
}

/**
 * The document scanner's state: camera, flash, multi-page and auto-snapping switches, the detection
 * status, and the pages made from the snapped pictures (behind the licence check).
 */
class DocumentScannerCameraViewModel(
    override val scanner: ContourDetector,
    private val pageStorageProcessor: PageStorageProcessor,
    private val sapManager: SapManager
) : ViewModel(), ICameraView.ViewModel, Router by RouterImpl() {

    /**
     * Stays false until the activity opens the camera in onResume or when the permission changes.
     */
    override val cameraOpened = MutableStateFlow(false)
    /**
     * replay = 1, so a collector that starts after true was emitted still receives it.
     */
    override val stopNewFrames = MutableSharedFlow<Boolean>(replay = 1)
    override val flash = MutableStateFlow(false)
    override val multiPage = MutableStateFlow(false)
    override val autoSnapping = MutableStateFlow(true)
    override val forceUserGuidance = MutableStateFlow(false)
    override val pictureProcessing = MutableStateFlow(false)
    override val detectionStatus = MutableStateFlow<DetectionStatus?>(null)
    override val snappedPagesCount = MutableStateFlow(0)
    override val autosnapSensitivity = MutableStateFlow<Float?>(null)
    override val ignoreBadAspectRatio = MutableStateFlow(false)
    /**
     * extraBufferCapacity = 1 lets tryEmit buffer one snap while a collector is busy. With no
     * collector the event is dropped, because nothing is replayed.
     */
    override val snapEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    override val shutterSoundEnabled = MutableStateFlow(true)
    /**
     * A plain property, not a flow, so a change is not pushed to a view that has already read it.
     */
    override var shutterButtonHidden: Boolean = false
        private set

    var flashEnabled: Boolean
        get() = flash.value
        set(value) { flash.value = value }
    var multiPageEnabled: Boolean
        get() = multiPage.value
        set(value) { multiPage.value = value }
    var isShutterSoundEnabled: Boolean
        get() = shutterSoundEnabled.value
        set(value) { shutterSoundEnabled.value = value }
    /**
     * The getter falls back to 0.66 while nothing is set, but the flow itself stays null until a
     * value is assigned.
     */
    var autosnappingSensitivity: Float
        get() = autosnapSensitivity.value ?: 0.66f
        set(value) { autosnapSensitivity.value = value }
    /** At most this many pages in multi-page mode (-1: no limit). */
    var maxNumberOfPages: Int = -1
    /** The key code of a hardware button that snaps (e.g. a volume key); -1: none. */
    var hardwareButtonKeyCode: Int = -1

    private var documentImageSizeLimit = PageStorageProcessor.Configuration.Size(0, 0)
    /**
     * A value of 1 or any value of 0 or below leaves the picture unscaled in createPage.
     */
    private var imageScale = 1f
    private var imageFilterType = ImageFilterType.NONE
    /**
     * Once set it is never cleared, so onLicenseInvalid acts only on its first call.
     */
    private var licenseRefused = false
    /**
     * Appended in addPage's coroutine on viewModelScope's main dispatcher, never from the IO
     * block.
     */
    internal val pages = mutableListOf<Page>()

    fun setAutoSnappingEnabled(enabled: Boolean) { autoSnapping.value = enabled }
    fun setForceUserGuidance(enabled: Boolean) { forceUserGuidance.value = enabled }
    fun setIgnoreBadAspectRatio(ignore: Boolean) { ignoreBadAspectRatio.value = ignore }
    fun setShutterButtonHidden(hidden: Boolean) { shutterButtonHidden = hidden }
    fun setAcceptedAngleScore(score: Double) = scanner.setAcceptedAngleScore(score)
    fun setAcceptedSizeScore(score: Double) = scanner.setAcceptedSizeScore(score)
    fun setDocumentImageSizeLimit(size: PageStorageProcessor.Configuration.Size) { documentImageSizeLimit = size }
    fun setImageScale(scale: Float) { imageScale = scale }
    fun setImageFilterType(filter: ImageFilterType) { imageFilterType = filter }

    fun setCameraOpened(opened: Boolean) { cameraOpened.value = opened }

    /** A hardware key was pressed: snaps when it is the configured one. */
    fun onHardwareButton(keyCode: Int): Boolean =
        (keyCode == hardwareButtonKeyCode && hardwareButtonKeyCode >= 0).also { if (it) snapEvent.tryEmit(Unit) }

    override fun onCancelClicked() { navigate(CommonNavigationEvent.Cancel) }

    /**
     * A save click finishes exactly like reaching the page limit in addPage.
     */
    override fun onSavePagesClicked() = finishWithPages()

    override fun onAutoSnappingClicked() { autoSnapping.value = !autoSnapping.value }

    override fun onMultiPageClicked() { multiPage.value = !multiPage.value }

    override fun onFlashClicked() { flash.value = !flash.value }

    override fun updateDetectionStatus(detectionStatus: DetectionStatus) { this.detectionStatus.value = detectionStatus }

    override fun onLicenseInvalid() {
        // Repeated licence failures, for example one per snap, stop frames and navigate only once.
        if (licenseRefused) return
        licenseRefused = true
        stopNewFrames.tryEmit(true)
        navigate(CommonNavigationEvent.InvalidLicense)
    }

    override fun onCameraOpened() {
        LoggerProvider.getLogger().d("GalleroSDK", "Document scanner camera opened")
    }

    override fun pageSnapped(image: ByteArray, captureInfo: CaptureInfo) {
        // Checked on every snap. On refusal the picture is dropped and no page is made.
        if (!sapManager.checkLicenseStatus(SdkFeature.NoSdkFeature)) {
            onLicenseInvalid()
            return
        }
        addPage(image, captureInfo)
    }

    /** Makes a page of the snapped picture; finishes when one page is enough or the limit is reached. */
    internal fun addPage(image: ByteArray, captureInfo: CaptureInfo) {
        // Set before launching, so the view sees processing while the page is still being built.
        pictureProcessing.value = true
        viewModelScope.launch {
            val page = try {
                // Any exception, including an undecodable picture from createPage, is logged and
                // yields a null page.
                withContext(Dispatchers.IO) { createPage(image, captureInfo) }
            } catch (e: Exception) {
                LoggerProvider.getLogger().logException(e)
                null
            }
            page?.let { pages.add(it) }
            // Updated even when the page failed, in which case the count is unchanged.
            snappedPagesCount.value = pages.size
            // Multi-page off: the first page finishes. Multi-page on with maxNumberOfPages = 3:
            // the third page finishes. With -1 or 0, only a save click finishes. On failure or
            // when not finishing, pictureProcessing is cleared so another snap can start. When
            // finishing, it stays true.
            if (page != null && (!multiPage.value || (maxNumberOfPages > 0 && pages.size >= maxNumberOfPages))) {
                finishWithPages()
            } else {
                pictureProcessing.value = false
            }
        }
    }

    private fun createPage(image: ByteArray, captureInfo: CaptureInfo): Page {
        // decodeByteArray returns null for bytes it cannot decode, and the exception raised here
        // is caught in addPage.
        val decoded = BitmapFactory.decodeByteArray(image, 0, image.size) ?: throw IllegalArgumentException("Undecodable picture")
        // Truncated with a minimum of 1 pixel. For example, 4000×3000 at 0.5 becomes 2000×1500,
        // and at 0.0001 becomes 1×1 because 0.4 truncates to 0.
        var bitmap = if (imageScale > 0f && imageScale != 1f) Bitmap.createScaledBitmap(decoded,
            maxOf(1, (decoded.width * imageScale).toInt()), maxOf(1, (decoded.height * imageScale).toInt()), true) else decoded
        // Orientations of 0 or 360 skip the rotation. A rotation of 90 swaps width and height.
        if (captureInfo.imageOrientation % 360 != 0) {
            val matrix = android.graphics.Matrix().apply { postRotate(captureInfo.imageOrientation.toFloat()) }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        // Stores the picture as a CAMERA page, using the size limit and filter set during
        // configuration.
        return pageStorageProcessor.createPage(bitmap, PageImageSource.CAMERA,
            PageStorageProcessor.Configuration(documentImageSizeLimit, imageFilterType))
    }

    private fun finishWithPages() {
        // Frames are stopped first. toList() copies the pages so the event does not change if a
        // page is added later.
        stopNewFrames.tryEmit(true)
        navigate(DocumentScannerNavigationEvent.SaveAndFinish(pages.toList()))
    }
}
