package io.gallero.sdk.ui.view.generictext.configuration

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerJsonConfiguration
import io.gallero.sdk.ui.view.generictext.configuration.json.toSdk
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import java.io.Serializable
import java.util.HashMap

/**
 * Configuration of the text data scanner UI. Each setter stores its value
 * in [dataScannerConfiguration] under the matching parameter key.
 */
class TextDataScannerConfiguration {
    /**
     * Setters only ever add or overwrite entries here, so calling a setter twice keeps the last
     * value, and keys never set stay absent.
     */
    private val dataScannerConfigurationMap: HashMap<String, Serializable> = HashMap()
    /**
     * This exposes the backing map itself as a read-only view, so readers see values set after
     * they obtained it.
     */
    val dataScannerConfiguration: Map<String, Serializable>
        get() = dataScannerConfigurationMap

    // ================================ Methods ================================
    /** Flash is enabled */
    fun setFlashEnabled(flashEnabled: Boolean) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    /** Interface orientation lock mode */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /** Camera module */
    fun setCameraModule(cameraModule: CameraModule) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    /** The desired camera preview mode */
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    /** Top bar background color */
    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    /** Top bar action buttons color */
    fun setTopBarButtonsColor(@ColorInt color: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    /** Inactive Top bar action buttons color */
    fun setTopBarButtonsInactiveColor(@ColorInt color: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    /** Overall camera overlay color */
    fun setCameraOverlayColor(@ColorInt color: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = color
    }

    /** Finder line width in pixels */
    fun setFinderLineWidth(@Px width: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.FINDER_LINE_WIDTH.key] = width
    }

    /** Finder line color */
    fun setFinderLineColor(@ColorInt color: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.FINDER_LINE_COLOR.key] = color
    }

    /** Color used for hint text, displayed in the scanner's finder */
    fun setFinderTextHintColor(@ColorInt color: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = color
    }

    /** Cancel button title. Can be localized.*/
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /** Drawable resource used as the Cancel button icon. */
    fun setCancelButtonIcon(@DrawableRes icon: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.CANCEL_BUTTON_ICON.key] = icon
    }

    /** 'Enable camera' explanation text. Can be localized. */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    /** 'Enable camera' button title. Can be localized. */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    /** Color to use for highlighting the currently recognized words. */
    fun setWordBoxHighlightColor(@ColorInt color: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.WORDBOX_HIGHLIGHT_COLOR.key] = color
    }

    /** Use true for highlighting the currently recognized words over the camera preview. False for not highlighting them*/
    fun setWordBoxHighlightEnabled(enabled: Boolean) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.WORDBOX_HIGHLIGHT_ENABLED.key] = enabled
    }

    /** The minimum number of frames with an equal recognition result. */
    fun setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(count: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.MINIMUM_NUMBER_OF_REQUIRED_FRAMES_WITH_EQUAL_RECOGNITION_RESULT.key] = count
    }

    /** The maximum number of accumulated frames. */
    fun setMaximumNumberOfAccumulatedFrames(count: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES.key] = count
    }

    /** Languages supported by the scanner, stored as their OCR language tags. */
    fun setSupportedLanguages(supportedLanguages: Set<Language>) {
        // Stored as an array of tag strings rather than the set, so the map value is Serializable.
        // An empty set stores an empty array.
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.SUPPORTED_LANGUAGES.key] =
            supportedLanguages.map { it.ocrBlobLanguageTag }.toTypedArray()
    }

    /** Resolution limit in pixels for frames passed to OCR. */
    fun setOcrResolutionLimit(@Px limit: Int) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.OCR_RESOLUTION_LIMIT.key] = limit
    }

    /** Whether text of the buttons should be capital or not */
    fun setUseButtonsAllCaps(useAllCaps: Boolean) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = useAllCaps
    }

    /** The steps of the screen, read one after the other. */
    fun setTextDataScannerSteps(steps: List<TextDataScannerStep>) {
        dataScannerConfigurationMap[TextDataScannerConfigurationParams.TEXT_DATA_SCANNER_STEPS.key] = ArrayList(steps)
    }

    /** Apply the values from a [TextDataScannerJsonConfiguration] instance. */
    fun modifyFromJsonConfiguration(jsonConfig: TextDataScannerJsonConfiguration) {
        // Fields that are null in the JSON are skipped, so the existing values for those keys are
        // kept and the JSON is merged over the current state.
        jsonConfig.cameraModule?.let { setCameraModule(it.toSdk()) }
        jsonConfig.cameraOverlayColor?.let { setCameraOverlayColor(it.toSdk()) }
        jsonConfig.cancelButtonTitle?.let { setCancelButtonTitle(it) }
        jsonConfig.enableCameraButtonTitle?.let { setEnableCameraButtonTitle(it) }
        jsonConfig.enableCameraExplanationText?.let { setEnableCameraExplanationText(it) }
        jsonConfig.finderLineColor?.let { setFinderLineColor(it.toSdk()) }
        // Converting to Int drops any fractional part toward zero, so a width of 2.7 becomes 2.
        jsonConfig.finderLineWidth?.let { setFinderLineWidth(it.toInt()) }
        jsonConfig.finderTextHintColor?.let { setFinderTextHintColor(it.toSdk()) }
        jsonConfig.flashEnabled?.let { setFlashEnabled(it) }
        // Both the JSON field and its SDK conversion may be null, and in either case the lock mode
        // is left unchanged.
        jsonConfig.orientationLockMode?.toSdk()?.let { setOrientationLockMode(it) }
        jsonConfig.topBarBackgroundColor?.let { setTopBarBackgroundColor(it.toSdk()) }
        jsonConfig.topBarButtonsActiveColor?.let { setTopBarButtonsColor(it.toSdk()) }
        jsonConfig.topBarButtonsInactiveColor?.let { setTopBarButtonsInactiveColor(it.toSdk()) }
        jsonConfig.wordBoxHighlightColor?.let { setWordBoxHighlightColor(it.toSdk()) }
        jsonConfig.wordBoxHighlightEnabled?.let { setWordBoxHighlightEnabled(it) }
        jsonConfig.minimumNumberOfRequiredFramesWithEqualRecognitionResult?.let {
            setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(it.toInt())
        }
        jsonConfig.maximumNumberOfAccumulatedFrames?.let { setMaximumNumberOfAccumulatedFrames(it.toInt()) }
        // Tags with no matching Language are dropped and duplicates collapse in the set. If every
        // tag is unknown, an empty set is still stored and replaces earlier languages.
        jsonConfig.supportedLanguages?.let { langs ->
            setSupportedLanguages(langs.mapNotNull { Language.languageByLanguageTag(it) }.toSet())
        }
        // The value is narrowed through Long to Int, so any fractional part is dropped before it
        // is stored.
        jsonConfig.ocrResolutionLimit?.let { setOcrResolutionLimit(it.toLong().toInt()) }
        jsonConfig.useButtonsAllCaps?.let { setUseButtonsAllCaps(it) }
        // Only true sets the icon, and false leaves any icon or title already set untouched.
        jsonConfig.replaceCancelButtonWithIcon?.let { if (it) setCancelButtonIcon(R.drawable.gallero_arrow_back_24) }
        jsonConfig.cameraPreviewMode?.let { setCameraPreviewMode(it.toSdk()) }
        jsonConfig.textDataScannerStep?.let { setTextDataScannerSteps(listOf(it.toSdk())) }
    }

    companion object {
        /**
         * Create a [TextDataScannerConfiguration] from a JSON string.
         *
         * @param input A JSON string containing the config struct.
         */
        fun fromJson(input: String): TextDataScannerConfiguration {
            // Malformed JSON makes Gson throw here, before any configuration object exists.
            val jsonConfig = GsonHelper.prepareGson()
                .fromJson(input, TextDataScannerJsonConfiguration::class.java)

            // A fresh instance is used, so the map holds only the keys whose fields were present
            // in the JSON.
            return TextDataScannerConfiguration().apply {
                modifyFromJsonConfiguration(jsonConfig)
            }
        }
    }
}
