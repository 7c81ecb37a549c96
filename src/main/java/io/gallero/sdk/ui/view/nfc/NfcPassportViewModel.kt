/*
 * Reads a passport in two stages: a camera scan of the MRZ, then a read of the NFC chip. MRZ
 * frames arrive through mrzCodeScanned. A valid frame is accepted only after one of the last few
 * cached frames holds the same field values. The accepted frame's document code, birth date and
 * expiry date become nfcKey, and step moves to NFC_READY. processNfcTag then uses that key to
 * extract chip data on the background dispatcher. It saves the DG2 photo when allowed, maps the
 * DG1 and DG2 fields into a result and navigates. step, cameraOpened, nfcKey, nfcState, flash and
 * stopNewFrames are state flows the views observe, and errors map to AUTH_ERROR, ERROR or an
 * invalid-license navigation.
 */
package io.gallero.sdk.ui.view.nfc

import android.net.Uri
import android.nfc.Tag
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.nfcscanner.passport.NFCDatagroupDG1FieldName
import io.gallero.nfcscanner.passport.NFCDatagroupDG2FieldName
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.nfcscanner.passport.PassportNfcKey
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.mrz.IMRZCameraView
import io.gallero.sdk.ui.view.nfc.entity.Dg1ScanningResult
import io.gallero.sdk.ui.view.nfc.entity.Dg2ScanningResult
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase
import io.gallero.sdk.ui.view.nfc.interactor.NfcPassportException
import io.gallero.sdk.ui.view.nfc.interactor.NfcState
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase
import io.gallero.sdk.util.log.LoggerProvider
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Serves both the NFC view contract and the MRZ camera view contract from one instance. navigate
 * is delegated to RouterImpl and is always invoked from a coroutine, either a launch block or a
 * flow onEach.
 */
class NfcPassportViewModel(
    private val checkNfcStateUseCase: CheckNfcStateUseCase,
    private val processNfcTagUseCase: ProcessNfcTagUseCase,
    private val saveNfcPassportImageUseCase: SaveNfcPassportImageUseCase,
    private val passportPhotoSaveCallback: PassportPhotoSaveCallback?,
    private val mrzScanner: MRZScanner,
    private val dispatchersProvider: IDispatchersProvider
) : ViewModel(), INfcPassportView.ViewModel, IMRZCameraView.ViewModel, Router by RouterImpl() {

    companion object {
        /**
         * adjustAccumulationSize drops the oldest entry once the cache exceeds this count. After
         * each add the cache holds at most 4 earlier frames that can confirm a new one.
         */
        const val KEPT_ACCUMULATED_FRAMES_COUNT = 4
    }

    /**
     * Read only in processPassportNfcData, so it must be set before a chip read finishes to affect
     * that read. With the default false, the photo still reaches passportPhotoSaveCallback but is
     * never saved.
     */
    private var savePhotoImageAllowed: Boolean = false

    // parsing datetime string from mrz data
    private val inputDateFormat = SimpleDateFormat("dd.MM.yy", Locale.GERMAN)
    /**
     * When true, confirming an MRZ result sets stopNewFrames so the camera stops delivering
     * frames. When false, frames keep flowing after a confirmation.
     */
    var singleCodeScanningMode = true

    override val cameraOpened: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val stopNewFrames: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val flash: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val scanner: MRZScanner
        get() = mrzScanner

    /**
     * Holds valid frames that are not yet confirmed. LinkedList keeps removeFirst cheap, and the
     * list is cleared whenever a frame is confirmed.
     */
    @VisibleForTesting
    internal val accumulatedResults: MutableList<MRZRecognitionResult> = LinkedList()

    /**
     * Starts as a placeholder with an empty number and the current time for both dates, until
     * processMrzResult replaces it.
     */
    override val nfcKey = MutableStateFlow(PassportNfcKey("", Date(), Date()))

    /**
     * Stays UNKNOWN until the checkNfcState flow first emits.
     */
    override val nfcState = MutableStateFlow(NfcState.UNKNOWN)

    /**
     * Transitions: MRZ to NFC_READY in processMrzResult, and NFC_READY or ERROR to LOADING_DATA in
     * processNfcTag. LOADING_DATA moves to AUTH_ERROR or ERROR in processNfcError. Retry sends
     * AUTH_ERROR and MRZ to MRZ and every other step to NFC_READY, and back sends any step to MRZ.
     */
    override val step = MutableStateFlow(INfcPassportView.NfcScanStep.MRZ)

    init {
        // Starts collecting NFC availability at construction, so the view gets a value before any
        // retry.
        updateNfcState()
    }

    /**
     * Acts only while step is MRZ, so frames that arrive after the step has moved are ignored. If
     * any of the three fields is missing or either date fails to parse, nothing changes.
     */
    @VisibleForTesting
    internal fun processMrzResult(result: MRZRecognitionResult) {
        viewModelScope.launch {
            if (step.value == INfcPassportView.NfcScanStep.MRZ) {
                // firstOrNull takes the first field when a name appears more than once.
                val numberId = result.fields.firstOrNull { it.name == MRZFieldName.DocumentCode }
                    ?.value
                val dateOfBirth = result.fields.firstOrNull { it.name == MRZFieldName.DateOfBirth }
                    ?.value
                val dateOfExpiry = result.fields.firstOrNull { it.name == MRZFieldName.DateOfExpiry }
                    ?.value

                if (numberId != null && dateOfBirth != null && dateOfExpiry != null) {
                    try {
                        val dob: Date = inputDateFormat.parse(dateOfBirth)
                        val expiry: Date = inputDateFormat.parse(dateOfExpiry)

                        val nfcKey = PassportNfcKey(numberId, dob, expiry)

                        // All three assignments happen only after both dates have parsed. Once
                        // step is NFC_READY, processNfcTag starts accepting tags with this key.
                        cameraOpened.value = false
                        step.value = INfcPassportView.NfcScanStep.NFC_READY
                        this@NfcPassportViewModel.nfcKey.value = nfcKey

                        navigate(NfcNavigationEvent.MrzProcessed(result))
                    } catch (ignored: ParseException) {
                    }
                }
            }
        }
    }

    /**
     * Any step other than AUTH_ERROR or MRZ (ERROR, LOADING_DATA, NFC_READY) returns to NFC_READY
     * and keeps the current nfcKey. The camera is reopened in both cases.
     */
    override fun retryClicked() {
        cameraOpened.value = true
        step.value = when (step.value) {
            INfcPassportView.NfcScanStep.AUTH_ERROR, INfcPassportView.NfcScanStep.MRZ -> INfcPassportView.NfcScanStep.MRZ
            else -> INfcPassportView.NfcScanStep.NFC_READY
        }

        // Each call launches another collection of checkNfcState in viewModelScope; earlier
        // collections are not cancelled here.
        updateNfcState()
    }

    private fun updateNfcState() {
        checkNfcStateUseCase.checkNfcState()
            .onEach { nfcState.value = it }
            .launchIn(viewModelScope)
    }

    /**
     * Always returns true. Outside MRZ it returns to the MRZ step with the camera open; on MRZ it
     * navigates Cancel.
     */
    override fun backPressed(): Boolean {
        if (step.value != INfcPassportView.NfcScanStep.MRZ) {
            cameraOpened.value = true
            step.value = INfcPassportView.NfcScanStep.MRZ
        } else {
            viewModelScope.launch { navigate(CommonNavigationEvent.Cancel) }
        }

        return true
    }

    /**
     * Tags are accepted only in NFC_READY or ERROR. Setting LOADING_DATA first makes later tags
     * ignored until the read fails with ERROR. After a success, a license error or AUTH_ERROR,
     * tags stay ignored.
     */
    fun processNfcTag(tag: Tag) {
        if (step.value == INfcPassportView.NfcScanStep.NFC_READY || step.value == INfcPassportView.NfcScanStep.ERROR) {
            nfcKey.value?.let { key ->
                step.value = INfcPassportView.NfcScanStep.LOADING_DATA
                // flowOn moves only the upstream extract onto the background dispatcher. catch and
                // onEach run in viewModelScope, so step and navigation updates happen there.
                processNfcTagUseCase.extract(tag, key)
                    .flowOn(dispatchersProvider.background)
                    .catch { processNfcError(it) }
                    .onEach { processPassportNfcData(it) }
                    .launchIn(viewModelScope)
            }
        }
    }

    /**
     * The callback receives the DG2 image, even when it is null, whatever savePhotoImageAllowed
     * says. On success step stays LOADING_DATA.
     */
    private fun processPassportNfcData(data: PassportNfcData) {
        val dg2Image = data.dg2Image
        passportPhotoSaveCallback?.onImageRetrieved(dg2Image)

        // Saving happens only when an image exists and saving is allowed, and the saved Uri goes
        // into the result. A save failure goes through processNfcError, and no NfcScanned
        // navigation follows. Otherwise the result has photoUri null.
        if (dg2Image != null && savePhotoImageAllowed) {
            saveNfcPassportImageUseCase.saveNfcPassportImage(dg2Image)
                .flowOn(dispatchersProvider.background)
                .catch { processNfcError(it) }
                .onEach {
                    navigate(NfcNavigationEvent.NfcScanned(data.mapResult(it)))
                }
                .launchIn(viewModelScope)
        } else {
            viewModelScope.launch {
                navigate(NfcNavigationEvent.NfcScanned(data.mapResult(null)))
            }
        }
    }

    /**
     * DG1 values are copied as strings. Only CheckDigitDocNumber, CheckDigitComposite and
     * CheckDigitOptionalData are converted to Int, with a missing or empty value giving null; the
     * other check digits stay strings.
     */
    private fun PassportNfcData.mapResult(photoUri: Uri?): NfcPassportScanningResult {
        val dg1 = Dg1ScanningResult(
            documentType = getDg1Item(NFCDatagroupDG1FieldName.DocumentType),
            issuingStateOrOrganization = getDg1Item(NFCDatagroupDG1FieldName.IssuingStateOrOrganization),
            documentNumber = getDg1Item(NFCDatagroupDG1FieldName.DocumentNumber),
            checkDigitDocNumber = getDg1Item(NFCDatagroupDG1FieldName.CheckDigitDocNumber)?.takeIf { it.isNotEmpty() }
                ?.toInt(),
            optionalData = getDg1Item(NFCDatagroupDG1FieldName.OptionalData),
            optionalData2 = getDg1Item(NFCDatagroupDG1FieldName.OptionalData2),
            dateOfBirth6Digit = getDg1Item(NFCDatagroupDG1FieldName.DateOfBirth6Digit),
            checkDigitDateOfBirth = getDg1Item(NFCDatagroupDG1FieldName.CheckDigitDateOfBirth),
            sex = getDg1Item(NFCDatagroupDG1FieldName.Sex),
            dateOfExpiry = getDg1Item(NFCDatagroupDG1FieldName.DateOfExpiry),
            checkDigitExpiryDate = getDg1Item(NFCDatagroupDG1FieldName.CheckDigitExpiryDate),
            nationality = getDg1Item(NFCDatagroupDG1FieldName.Nationality),
            checkDigitComposite = getDg1Item(NFCDatagroupDG1FieldName.CheckDigitComposite)?.takeIf { it.isNotEmpty() }
                ?.toInt(),
            nameOfDocumentHolder = getDg1Item(NFCDatagroupDG1FieldName.NameOfDocumentHolder),
            checkDigitOptionalData = getDg1Item(NFCDatagroupDG1FieldName.CheckDigitOptionalData)?.takeIf { it.isNotEmpty() }
                ?.toInt(),
        )
        // Every DG2 field goes through getDg2Item, so each is an Int or null.
        val dg2 = Dg2ScanningResult(
            numberOfImages = getDg2Item(NFCDatagroupDG2FieldName.NumberOfImages),
            version = getDg2Item(NFCDatagroupDG2FieldName.Version),
            lengthOfRecord = getDg2Item(NFCDatagroupDG2FieldName.LengthOfRecord),
            numberOfFacialImages = getDg2Item(NFCDatagroupDG2FieldName.NumberOfFacialImages),
            facialRecordDataLength = getDg2Item(NFCDatagroupDG2FieldName.FacialRecordDataLength),
            numberOfFeaturePoints = getDg2Item(NFCDatagroupDG2FieldName.NumberOfFeaturePoints),
            gender = getDg2Item(NFCDatagroupDG2FieldName.Gender),
            eyeColor = getDg2Item(NFCDatagroupDG2FieldName.EyeColor),
            hairColor = getDg2Item(NFCDatagroupDG2FieldName.HairColor),
            featureMask = getDg2Item(NFCDatagroupDG2FieldName.FeatureMask),
            expression = getDg2Item(NFCDatagroupDG2FieldName.Expression),
            poseAngle = getDg2Item(NFCDatagroupDG2FieldName.PoseAngle),
            poseAngleUncertainty = getDg2Item(NFCDatagroupDG2FieldName.PoseAngleUncertainty),
            faceImageType = getDg2Item(NFCDatagroupDG2FieldName.FaceImageType),
            imageDataType = getDg2Item(NFCDatagroupDG2FieldName.ImageDataType),
            imageWidth = getDg2Item(NFCDatagroupDG2FieldName.ImageWidth),
            imageHeight = getDg2Item(NFCDatagroupDG2FieldName.ImageHeight),
            imageColorspace = getDg2Item(NFCDatagroupDG2FieldName.ImageColorspace),
            sourceType = getDg2Item(NFCDatagroupDG2FieldName.SourceType),
            deviceType = getDg2Item(NFCDatagroupDG2FieldName.DeviceType),
            quality = getDg2Item(NFCDatagroupDG2FieldName.Quality),
        )
        return NfcPassportScanningResult(
            dg1 = dg1,
            dg2 = dg2,
            photoUri = photoUri
        )
    }

    /**
     * Returns the first entry whose key matches, or null when dg1Data is null or has no such key.
     */
    private fun PassportNfcData.getDg1Item(name: NFCDatagroupDG1FieldName): String? {
        return dg1Data?.find { it.key == name }?.value
    }

    /**
     * "3" gives 3, while "" or a missing key gives null.
     */
    private fun PassportNfcData.getDg2Item(name: NFCDatagroupDG2FieldName): Int? {
        return dg2Data?.find { it.key == name }?.value?.takeIf { it.isNotEmpty() }?.toInt()
    }

    /**
     * Every error is logged first. LICENSE_ERROR navigates to InvalidLicense and leaves step
     * unchanged. AUTHENTICATE_FAIL sets AUTH_ERROR, whose retry goes back to MRZ. Anything else
     * sets ERROR, which lets processNfcTag accept another tag.
     */
    private fun processNfcError(error: Throwable) {
        LoggerProvider.getLogger().logException(error)
        if (error is NfcPassportException && error.type == PassportNfcLoadErrorType.LICENSE_ERROR) {
            viewModelScope.launch {
                navigate(CommonNavigationEvent.InvalidLicense)
            }
        } else if (error is NfcPassportException && error.type == PassportNfcLoadErrorType.AUTHENTICATE_FAIL) {
            step.value = INfcPassportView.NfcScanStep.AUTH_ERROR
        } else {
            step.value = INfcPassportView.NfcScanStep.ERROR
        }
    }

    fun setSavePhotoImageAllowed(savePhotoImageAllowed: Boolean) {
        this.savePhotoImageAllowed = savePhotoImageAllowed
    }

    /**
     * Only closes the camera; step and nfcKey are left as they are.
     */
    fun pause() {
        cameraOpened.value = false
    }

    /**
     * Navigates Cancel whatever the step, unlike backPressed, which first steps back to MRZ.
     */
    override fun onCancelClicked() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.Cancel)
        }
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    /**
     * A Success with a null value is ignored. So is a frame that failed recognition or has any
     * check digit not validated, and such a frame never enters the cache. For frames A then an
     * identical A2, A is cached (size 1) and A2 is confirmed, so at least two matching frames are
     * needed.
     */
    override fun mrzCodeScanned(result: FrameHandlerResult<MRZRecognitionResult, SdkLicenseError>) {
        viewModelScope.launch {
            when (result) {
                is FrameHandlerResult.Success -> {
                    result.value?.let { res ->
                        if (res.recognitionSuccessful && res.checkDigits.all { it.successfullyValidated }) {
                            if (processAccumulationResults(res)) {
                                if (singleCodeScanningMode) {
                                    stopNewFrames.value = true
                                }
                                processMrzResult(res)
                                accumulatedResults.clear()
                            } else {
                                accumulatedResults.add(res) // accumulate the result
                                adjustAccumulationSize()
                            }
                        }
                    }
                }
                is FrameHandlerResult.Failure -> {
                    // A license failure resumes frames and navigates to InvalidLicense without
                    // touching step or the cache.
                    stopNewFrames.value = false
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }

    /**
     * Removes at most one element per call, so the size stays at most
     * KEPT_ACCUMULATED_FRAMES_COUNT only because this runs after every single add.
     */
    @VisibleForTesting
    internal fun adjustAccumulationSize() {
        // Cache the last N valid results
        if (accumulatedResults.size > KEPT_ACCUMULATED_FRAMES_COUNT) accumulatedResults.removeFirst()
    }

    /**
     * Checks subset, not equality: a cached result with extra fields still confirms. With an empty
     * cache it returns false, so a first frame is never confirmed alone. A result with no fields
     * matches any cached entry.
     */
    @VisibleForTesting
    internal fun processAccumulationResults(result: MRZRecognitionResult): Boolean {
        accumulatedResults.forEach { cachedResult ->
            // the result is confirmed when all of its fields are found in one of the cached results
            if (result.fields.all { field0 ->
                    cachedResult.fields.any { field1 ->
                        field0.value == field1.value && field0.name == field1.name
                    }
                }) {
                return true
            }
        }
        return false
    }

    /**
     * Sets flash directly, whereas onFlashClicked toggles the current value.
     */
    fun setFlashEnabled(enabled: Boolean) {
        this.flash.value = enabled
    }
}
