/*
 * Holds the barcode camera screen's state and reacts to detector results. Setters for the
 * detection settings write through to the detector at once via modifyConfig. Results arrive
 * through barcodeScanned. A licence failure stops new frames and sends InvalidLicense once; a
 * success is filtered, recorded in the scanning session and sent on as BarcodeScanned. Navigation
 * goes through the delegated Router. An optional timeout started in onCameraOpened sends
 * SnappingTimeOut unless a barcode is accepted or the camera closes first.
 */
package io.gallero.sdk.ui.view.barcode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeDensity
import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.EngineMode
import io.gallero.sdk.barcode.entity.MSIPlesseyChecksumAlgorithm
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.barcode.configuration.IBarcodeFilter
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase
import java.util.EnumSet
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * State of the barcode camera: flash, camera open, detection settings (handed to the detector), and the scanned
 * barcodes. A refused licence ends the screen (InvalidLicense); accepted barcodes go to the session and out as
 * BarcodeScanned; with an auto-cancel timeout, SnappingTimeOut follows when nothing was scanned in time.
 */
class BarcodeCameraViewModel(
    override val scanner: GalleroBarcodeDetector,
    private val saveBarcodeTakenPictureUseCase: SaveBarcodeTakenPictureUseCase,
    private val saveBarcodePreviewFrameUseCase: SaveBarcodePreviewFrameUseCase,
    private val scanningSession: BarcodeScanningSession,
    private val dispatchersProvider: IDispatchersProvider
) : ViewModel(), IBarcodeCameraView.ViewModel, Router by RouterImpl() {

    override val flash = MutableStateFlow(false)
    override val cameraOpened = MutableStateFlow(false)
    override val stopNewFrames = MutableStateFlow(false)
    override val autosnapEnabled = MutableStateFlow(false)

    /**
     * The filter is read once per result into a local, so a filter set mid-result does not change
     * how that result is filtered. While it is null, every barcode is accepted.
     */
    private var barcodeFilter: IBarcodeFilter? = null
    private var imageGenerationType = BarcodeImageGenerationType.NONE
    private var autoCancelTimeoutSec = 0
    private var timeoutJob: Job? = null
    @Volatile
    private var licenseRefused = false

    var flashEnabled: Boolean
        get() = flash.value
        set(value) { flash.value = value }

    /**
     * Each setter stores the value and writes it straight into the detector's config. The initial
     * values shown here are not pushed to the detector until a setter runs.
     */
    var acceptedDocumentFormats: ArrayList<BarcodeDocumentFormat> = ArrayList()
        set(value) { field = value; scanner.modifyConfig { acceptedDocumentFormats = value } }
    var engineMode: EngineMode = EngineMode.NextGen
        set(value) { field = value; scanner.modifyConfig { engineMode = value } }
    var minimumTextLength: Int = 0
        set(value) { field = value; scanner.modifyConfig { minimumTextLength = value } }
    var maximumTextLength: Int = 0
        set(value) { field = value; scanner.modifyConfig { maximumTextLength = value } }
    var minimum1DQuietZoneSize: Int = 10
        set(value) { field = value; scanner.modifyConfig { minimum1DQuietZoneSize = value } }
    var gs1DecodingEnabled: Boolean = true
        set(value) { field = value; scanner.modifyConfig { gs1DecodingEnabled = value } }
    var msiPlesseyChecksumAlgorithms: EnumSet<MSIPlesseyChecksumAlgorithm> = EnumSet.of(MSIPlesseyChecksumAlgorithm.Mod10)
        set(value) { field = value; scanner.modifyConfig { msiPlesseyChecksumAlgorithms = value } }
    var stripCheckDigits: Boolean = false
        set(value) { field = value; scanner.modifyConfig { stripCheckDigits = value } }
    var lowPowerMode: Boolean = false
        set(value) { field = value; scanner.modifyConfig { lowPowerMode = value } }
    var codeDensity: BarcodeDensity = BarcodeDensity.LOW
        set(value) { field = value; scanner.modifyConfig { codeDensity = value } }

    fun setBarcodeFilter(filter: IBarcodeFilter) {
        barcodeFilter = filter
    }

    fun setBarcodeFormatsFilter(formats: ArrayList<BarcodeFormat>) {
        // toList hands the detector a copy, so later changes to the caller's ArrayList do not
        // reach it.
        scanner.modifyConfig { barcodeFormats = formats.toList() }
    }

    fun setBarcodeImageGenerationType(type: BarcodeImageGenerationType) {
        // One choice sets two switches. VIDEO_FRAME makes the detector keep the preview frame,
        // CAPTURED_IMAGE turns on autosnap, and NONE turns both off.
        imageGenerationType = type
        scanner.modifyConfig { saveCameraPreviewFrame = type == BarcodeImageGenerationType.VIDEO_FRAME }
        autosnapEnabled.value = type == BarcodeImageGenerationType.CAPTURED_IMAGE
    }

    /** Seconds after the camera opens until the screen gives up (0: never). */
    fun setAutoCancelTimeout(seconds: Int) {
        autoCancelTimeoutSec = seconds
    }

    /** The screen became visible (true) or hidden (false): the camera follows. */
    fun setCameraOpened(opened: Boolean) {
        cameraOpened.value = opened
        // Closing the camera cancels any pending timeout. Opening it does not start one here; that
        // waits for onCameraOpened.
        if (!opened) timeoutJob?.cancel()
    }

    override fun barcodeScanned(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>) {
        when (result) {
            is FrameHandlerResult.Failure -> if (!licenseRefused) {
                licenseRefused = true
                stopNewFrames.value = true
                navigate(CommonNavigationEvent.InvalidLicense)
            }
            is FrameHandlerResult.Success -> {
                val filter = barcodeFilter
                val items = result.value.barcodeItems.filter { filter == null || filter.acceptsBarcode(it) }
                // A result whose barcodes are all filtered out is ignored entirely and leaves the
                // timeout running.
                if (items.isEmpty()) return
                timeoutJob?.cancel()
                val frame = result.value.previewFrame
                // The frame is saved on the background dispatcher only in VIDEO_FRAME mode and
                // only if the detector returned one. The save is launched and not awaited before
                // navigating.
                if (imageGenerationType == BarcodeImageGenerationType.VIDEO_FRAME && frame != null) {
                    viewModelScope.launch(dispatchersProvider.background) { saveBarcodePreviewFrameUseCase.saveImage(frame) }
                }
                scanningSession.add(items)
                // The event carries a new result that holds only the accepted barcodes, together
                // with the original timestamp and frame.
                navigate(BarcodeNavigationEvents.BarcodeScanned(BarcodeScanningResult(items, result.value.timestamp, frame)))
            }
        }
    }

    override fun pageSnapped(image: ByteArray, imageOrientation: Int) {
        // Snapped pictures are saved only in CAPTURED_IMAGE mode; in any other mode they are
        // dropped.
        if (imageGenerationType != BarcodeImageGenerationType.CAPTURED_IMAGE) return
        viewModelScope.launch(dispatchersProvider.background) { saveBarcodeTakenPictureUseCase.saveImage(image, imageOrientation) }
    }

    override fun onCameraOpened() {
        // A value of zero or less means no timeout is started.
        if (autoCancelTimeoutSec <= 0) return
        // Any timer from an earlier open is cancelled, so each open starts the full countdown
        // afresh.
        timeoutJob?.cancel()
        timeoutJob = viewModelScope.launch {
            // Because 1000L is a Long, the multiplication runs in Long: 30 seconds gives a 30000
            // ms delay, and large values do not overflow Int.
            delay(autoCancelTimeoutSec * 1000L)
            navigate(BarcodeNavigationEvents.SnappingTimeOut)
        }
    }

    override fun onCancelClicked() {
        navigate(CommonNavigationEvent.Cancel)
    }

    override fun onFlashClicked() {
        // This toggles the same state flow that flashEnabled reads and writes.
        flash.value = !flash.value
    }
}
