/*
 * Collects the settings of a generic document recognizer screen into one map with string keys and
 * Serializable values, filled either by typed setters or from JSON. Each setter writes a single
 * entry under a key from GenericDocumentRecognizerConfigurationParams, so calling a setter again
 * replaces the earlier value. fromJson parses a string with the prepared Gson into the JSON
 * configuration type, then modifyFromJsonConfiguration copies over only the fields that are
 * non-null, converting JSON colors, enums and numbers to SDK types on the way. Whoever opens the
 * screen reads the collected entries through genericDocumentConfiguration.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import io.gallero.genericdocument.entity.DocumentProperties
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.genericdocument.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.genericdocument.configuration.json.GenericDocumentRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.json.toSdk

import java.io.Serializable

/**
 * Wrapper around the configuration map of the generic document recognizer screen.
 */
class GenericDocumentRecognizerConfiguration {

    companion object {
        /**
         * Builds a fresh instance, so any key missing from the JSON input simply has no entry in
         * the map. Nothing here catches parser exceptions, so malformed input fails at the caller.
         */
        fun fromJson(input: String): GenericDocumentRecognizerConfiguration {
            val configuration = GsonHelper
                .prepareGson()
                .fromJson(input, GenericDocumentRecognizerJsonConfiguration::class.java)
            val genericDocumentRecognizerConfiguration = GenericDocumentRecognizerConfiguration()
            genericDocumentRecognizerConfiguration.modifyFromJsonConfiguration(configuration)
            return genericDocumentRecognizerConfiguration
        }
    }

    /**
     * Holds only the keys whose setter has run; a key that was never set is absent rather than
     * stored with a default value.
     */
    private val mutableConfiguration: HashMap<String, Serializable> = hashMapOf()

    /**
     * Returns the same HashMap instance typed as a read-only Map, not a copy, so entries written
     * by later setter calls also appear through this property.
     */
    val genericDocumentConfiguration: Map<String, Serializable>
        get() = mutableConfiguration

    /**
     * Each setter stores its argument unchanged under its own key, so the last call wins; for
     * example, setFlashEnabled(true) followed by setFlashEnabled(false) leaves false.
     */
    fun setFlashEnabled(enabled: Boolean) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.FLASH_ENABLED.key] = enabled
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setCameraModule(cameraModule: CameraModule) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setTopBarButtonsColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    fun setTopBarButtonsInactiveColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    fun setCameraOverlayColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = color
    }

    /**
     * Stored as a plain Int with no range check; the JSON path truncates fractional widths before
     * they reach this setter.
     */
    fun setFinderLineWidth(width: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.FINDER_LINE_WIDTH.key] = width
    }

    fun setFinderLineColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.FINDER_LINE_COLOR.key] = color
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Takes a drawable resource id. The JSON path sets it only when replaceCancelButtonWithIcon is
     * true, and it always uses the arrow-back drawable.
     */
    fun setCancelButtonIcon(@DrawableRes icon: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.CANCEL_BUTTON_ICON.key] = icon
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    fun setClearButtonTitle(clearButtonTitle: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.CLEAR_BUTTON_TITLE.key] = clearButtonTitle
    }

    fun setSubmitButtonTitle(submitButtonTitle: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.SUBMIT_BUTTON_TITLE.key] = submitButtonTitle
    }

    fun setDetailsBackgroundColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.DETAILS_BACKGROUND_COLOR.key] = color
    }

    fun setDetailsPrimaryColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.DETAILS_PRIMARY_COLOR.key] = color
    }

    fun setDetailsActionColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.DETAILS_ACTION_COLOR.key] = color
    }

    fun setFieldsCountTextColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.FIELDS_COUNT_TEXT_COLOR.key] = color
    }

    fun setFieldConfidenceHighColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_HIGH_COLOR.key] = color
    }

    fun setFieldConfidenceModerateColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_MODERATE_COLOR.key] = color
    }

    fun setFieldConfidenceLowColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_LOW_COLOR.key] = color
    }

    fun setFieldConfidenceTextColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_TEXT_COLOR.key] = color
    }

    fun setTipTextColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.TIP_TEXT_COLOR.key] = color
    }

    fun setTipBackgroundColor(@ColorInt color: Int) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.TIP_BACKGROUND_COLOR.key] = color
    }

    fun setFieldsCountText(text: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.FIELDS_COUNT_TEXT.key] = text
    }

    fun setConfidenceValue(text: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.CONFIDENCE_VALUE.key] = text
    }

    fun setScanBackSideTitle(text: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.SCAN_BACK_SIDE_TITLE.key] = text
    }

    fun setScanFrontSideTitle(text: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.SCAN_FRONT_SIDE_TITLE.key] = text
    }

    fun setStartScanningTitle(text: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.START_SCANNING_TITLE.key] = text
    }

    fun setScannedEverythingTitle(text: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.SCANNED_EVERYTHING_TITLE.key] = text
    }

    fun setImageTitle(text: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.IMAGE_TITLE.key] = text
    }

    fun setNoDataTitle(text: String) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.NO_DATA_TITLE.key] = text
    }

    /**
     * The parameter types here and below are the concrete ArrayList, HashMap and HashSet because
     * every value in the map must be Serializable, and those classes are.
     */
    fun setAcceptedDocumentTypes(documentTypes: ArrayList<RootDocumentType>) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.ACCEPTED_DOCUMENT_TYPES.key] = documentTypes
    }

    /**
     * Stored as a Float; the JSON path narrows its number to Float through Double first.
     */
    fun setSharpnessAcceptanceFactor(factor: Float) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.SHARPNESS_ACCEPTANCE_FACTOR.key] = factor
    }

    fun setUseButtonsAllCaps(enabled: Boolean) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = enabled
    }

    /**
     * Maps a normalized field name to the properties it is displayed with; the map is stored as
     * passed, without copying.
     */
    fun setFieldsDisplayConfiguration(configuration: HashMap<String, FieldProperties>) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.FIELDS_DISPLAY_CONFIGURATION.key] = configuration
    }

    /**
     * Maps a normalized document name to its display properties, and is stored in the same way as
     * the field map above.
     */
    fun setDocumentDisplayConfiguration(configuration: HashMap<String, DocumentProperties>) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.DOCUMENTS_DISPLAY_CONFIGURATION.key] = configuration
    }

    /**
     * A set, so each excluded field type appears at most once no matter how often it was listed in
     * the input.
     */
    fun setExcludedFieldTypes(excludedFields: HashSet<String>) {
        mutableConfiguration[GenericDocumentRecognizerConfigurationParams.EXCLUDED_FIELD_TYPES.key] = excludedFields
    }

    /**
     * Merges into the current map instead of clearing it: a null JSON field leaves any earlier
     * entry in place, so this can overlay selected values onto an instance that is already
     * configured.
     */
    fun modifyFromJsonConfiguration(jsonConfig: GenericDocumentRecognizerJsonConfiguration) {
        jsonConfig.flashEnabled?.let { setFlashEnabled(it) }
        // The orientation conversion can return null, and in that case no orientation entry is
        // written at all.
        jsonConfig.orientationLockMode?.let { mode -> mode.toSdk()?.let { setOrientationLockMode(it) } }
        jsonConfig.cameraModule?.let { setCameraModule(it.toSdk()) }

        jsonConfig.topBarBackgroundColor?.let { setTopBarBackgroundColor(it.toSdk()) }
        // The JSON "active" buttons color is stored under the plain TOP_BAR_BUTTONS_COLOR key.
        jsonConfig.topBarButtonsActiveColor?.let { setTopBarButtonsColor(it.toSdk()) }
        jsonConfig.topBarButtonsInactiveColor?.let { setTopBarButtonsInactiveColor(it.toSdk()) }
        jsonConfig.cameraOverlayColor?.let { setCameraOverlayColor(it.toSdk()) }
        jsonConfig.finderLineColor?.let { setFinderLineColor(it.toSdk()) }
        // Goes through Double and then truncates toward zero, so any JSON number type is accepted;
        // for example, 3.9 becomes 3 and -1.5 becomes -1.
        jsonConfig.finderLineWidth?.let { setFinderLineWidth(it.toDouble().toInt()) }

        jsonConfig.fieldsCountTextColor?.let { setFieldsCountTextColor(it.toSdk()) }
        jsonConfig.fieldConfidenceHighColor?.let { setFieldConfidenceHighColor(it.toSdk()) }
        jsonConfig.fieldConfidenceModerateColor?.let { setFieldConfidenceModerateColor(it.toSdk()) }
        jsonConfig.fieldConfidenceLowColor?.let { setFieldConfidenceLowColor(it.toSdk()) }
        jsonConfig.fieldConfidenceTextColor?.let { setFieldConfidenceTextColor(it.toSdk()) }

        jsonConfig.tipTextColor?.let { setTipTextColor(it.toSdk()) }
        jsonConfig.tipBackgroundColor?.let { setTipBackgroundColor(it.toSdk()) }

        jsonConfig.detailsBackgroundColor?.let { setDetailsBackgroundColor(it.toSdk()) }
        jsonConfig.detailsPrimaryColor?.let { setDetailsPrimaryColor(it.toSdk()) }
        jsonConfig.detailsActionColor?.let { setDetailsActionColor(it.toSdk()) }

        // Plain strings are copied over unchanged; an empty string is non-null, so it is stored as
        // well.
        jsonConfig.cancelButtonTitle?.let { setCancelButtonTitle(it) }


        jsonConfig.clearButtonTitle?.let { setClearButtonTitle(it) }
        jsonConfig.submitButtonTitle?.let { setSubmitButtonTitle(it) }

        jsonConfig.fieldsCountText?.let { setFieldsCountText(it) }
        jsonConfig.confidenceValue?.let { setConfidenceValue(it) }
        jsonConfig.scanBackSideTitle?.let { setScanBackSideTitle(it) }
        jsonConfig.scanFrontSideTitle?.let { setScanFrontSideTitle(it) }
        jsonConfig.startScanningTitle?.let { setStartScanningTitle(it) }
        jsonConfig.scannedEverythingTitle?.let { setScannedEverythingTitle(it) }
        jsonConfig.enableCameraButtonTitle?.let { setEnableCameraButtonTitle(it) }
        jsonConfig.enableCameraExplanationText?.let { setEnableCameraExplanationText(it) }
        jsonConfig.imageTitle?.let { setImageTitle(it) }
        jsonConfig.noDataTitle?.let { setNoDataTitle(it) }

        // Converts each JSON document type to its SDK type and wraps the result in an ArrayList.
        // An empty JSON list still writes an entry, holding an empty list.
        jsonConfig.acceptedDocumentTypes?.map { it.toSdk() }?.let { setAcceptedDocumentTypes(ArrayList(it)) }
        // Narrows to Float through Double; for example, 0.85 becomes 0.85f.
        jsonConfig.sharpnessAcceptanceFactor?.let { setSharpnessAcceptanceFactor(it.toDouble().toFloat()) }
        // Keys the map by normalizedFieldName; associate keeps the last pair for a repeated key,
        // so two entries named "X" leave only the second one's text and state.
        jsonConfig.fieldsDisplayConfiguration?.associate { Pair(it.normalizedFieldName, FieldProperties(it.defaultDisplayText, it.defaultDisplayState.toSdk())) }
            ?.let {
                setFieldsDisplayConfiguration(HashMap(it))
            }
        // Builds the document map the same way as the field map, carrying only the default display
        // text; a repeated document name keeps its last entry.
        jsonConfig.documentsDisplayConfiguration?.associate { Pair(it.normalizedDocumentName, DocumentProperties(it.defaultDisplayText)) }
            ?.let {
                setDocumentDisplayConfiguration(HashMap(it))
            }
        // toSet drops repeated names before the values are copied into a HashSet; for example,
        // ["A","A","B"] becomes {A, B}.
        jsonConfig.excludedFieldTypes?.toSet()?.let {
            setExcludedFieldTypes(HashSet(it))
        }
        jsonConfig.useButtonsAllCaps?.let {
            setUseButtonsAllCaps(it)
        }
        // Only true has an effect. False neither removes an icon that was set earlier nor touches
        // the cancel button title.
        jsonConfig.replaceCancelButtonWithIcon?.let {
            if (it) {
                setCancelButtonIcon(R.drawable.gallero_arrow_back_24)
            }
        }
        // Preview mode is converted and set last, after every other entry has been written.
        jsonConfig.cameraPreviewMode?.let { setCameraPreviewMode(it.toSdk()) }
    }
}
