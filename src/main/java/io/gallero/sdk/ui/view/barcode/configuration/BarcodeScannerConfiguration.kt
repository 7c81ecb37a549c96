/*
 * Collects barcode scanner settings as entries in one mutable map, keyed by
 * BarcodeScannerConfigurationParams keys. Each setter writes its value under one key, except
 * setAdditionalDetectionParameters, which writes eight. modifyFromJsonConfiguration copies a
 * parsed JSON configuration onto these setters: it skips null fields and converts JSON-side types
 * with toSdk, but always writes the additional detection block with fallback values. fromJson
 * parses a string with Gson, builds a fresh configuration and applies the JSON to it. Setting a
 * key again replaces the earlier value, so applying JSON after manual setters overwrites any key
 * the JSON supplies or defaults.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import io.gallero.sdk.barcode.entity.BarcodeDensity
import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScannerAdditionalConfig
import io.gallero.sdk.barcode.entity.EngineMode
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerJsonConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.toSdk
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable
import java.util.ArrayList
import java.util.EnumSet
import java.util.HashMap

/**
 * Open, so subclasses can add setters that write into the same map.
 */
open class BarcodeScannerConfiguration {

    /**
     * The only state of the class. Values must be Serializable, so every setter's argument type
     * has to be one. The map is public and mutable, so callers can read, replace or remove entries
     * directly.
     */
    val barcodeCameraConfiguration: MutableMap<String, Serializable> = HashMap()

    /**
     * This compiles only because IBarcodeFilter is a Serializable subtype, as the map's value type
     * requires.
     */
    fun setBarcodeFilter(barcodeFilter: IBarcodeFilter) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.BARCODE_FILTER.key] = barcodeFilter
    }

    /**
     * The parameter is ArrayList rather than List because ArrayList is Serializable. The list is
     * stored by reference, so later changes to the caller's list show up in the map.
     */
    fun setBarcodeFormatsFilter(barcodeFormat: ArrayList<BarcodeFormat>) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER.key] = barcodeFormat
    }

    fun setAcceptedDocumentFormats(documentFormats: ArrayList<BarcodeDocumentFormat>) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.ACCEPTED_DOCUMENT_FORMATS.key] = documentFormats
    }

    fun setEngineMode(engineMode: EngineMode) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.ENGINE_MODE.key] = engineMode
    }

    /**
     * The Long is boxed into the map with no range check.
     */
    fun setDelayAfterFocusCompleteMs(ms: Long) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS.key] = ms
    }

    fun setBarcodeImageGenerationType(imageType: BarcodeImageGenerationType) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.BARCODE_IMAGE_GENERATION_TYPE.key] = imageType
    }

    fun setFlashEnabled(enabled: Boolean) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FLASH_ENABLED.key] = enabled
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setSuccessBeepEnabled(enabled: Boolean) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED.key] = enabled
    }

    fun setCameraModule(cameraModule: CameraModule) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    fun setCameraZoomFactor(factor: Float) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.CAMERA_ZOOM_FACTOR.key] = factor
    }

    fun setCameraZoomRange(zoomRange: ZoomRange) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.CAMERA_ZOOM_RANGE.key] = zoomRange
    }

    fun setMinFocusDistanceLock(enabled: Boolean) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.LOCK_MIN_FOCUS_DISTANCE.key] = enabled
    }

    /**
     * Color ints are stored as boxed Int values without validation. The same holds for the other
     * color setters below.
     */
    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setTopBarButtonsColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    fun setTopBarButtonsInactiveColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    fun setCameraOverlayColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = color
    }

    /**
     * The width is stored as given, with no check for zero or negative values.
     */
    fun setFinderLineWidth(width: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH.key] = width
    }

    fun setFinderAspectRatio(finderAspectRatio: FinderAspectRatio) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_ASPECT_RATIO.key] = finderAspectRatio
    }

    fun setFinderLineColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_LINE_COLOR.key] = color
    }

    fun setFinderTextHintColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = color
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Stores a drawable resource id. modifyFromJsonConfiguration sets this only when the JSON asks
     * to replace the cancel button with an icon.
     */
    fun setCancelButtonIcon(@DrawableRes icon: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.CANCEL_BUTTON_ICON.key] = icon
    }

    fun setFinderTextHint(finderTextHint: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_TEXT_HINT.key] = finderTextHint
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    fun setUseButtonsAllCaps(enabled: Boolean) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = enabled
    }

    fun setAutoCancelTimeout(timeout: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.AUTO_CANCEL_TIMEOUT.key] = timeout
    }

    /**
     * Flattens the object into eight separate keys. Every call overwrites all eight, so one field
     * cannot be changed alone without resupplying the rest.
     */
    fun setAdditionalDetectionParameters(additionalConfiguration: BarcodeScannerAdditionalConfiguration) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.MINIMUM_TEXT_LENGTH.key] = additionalConfiguration.minimumTextLength
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.MAXIMUM_TEXT_LENGTH.key] = additionalConfiguration.maximumTextLength
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.MINIMUM_1D_QUIET_ZONE_SIZE.key] = additionalConfiguration.minimum1DQuietZoneSize
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.GS1_DECODING_ENABLED.key] = additionalConfiguration.gs1DecodingEnabled
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.MSI_PLESSEY_CHECKSUM_ALGORITHMS.key] = additionalConfiguration.msiPlesseyChecksumAlgorithms
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.STRIP_CHECK_DIGITS.key] = additionalConfiguration.stripCheckDigits
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.LOW_POWER_MODE.key] = additionalConfiguration.lowPowerMode
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.CODE_DENSITY.key] = additionalConfiguration.codeDensity
    }

    /**
     * Walks the JSON fields in a fixed order and calls the matching setter for each non-null one.
     * The detection block is the exception: it is always written. A codeDensity value is mapped by
     * enum name through BarcodeDensity.valueOf, which throws IllegalArgumentException if the name
     * has no BarcodeDensity counterpart.
     */
    fun modifyFromJsonConfiguration(jsonConfig: BarcodeScannerJsonConfiguration) {

        // Each format is converted with toSdk and the result is wrapped in an ArrayList, so it
        // fits the Serializable-typed setter.
        jsonConfig.acceptedDocumentFormats?.let { docFormats ->
            setAcceptedDocumentFormats(ArrayList(docFormats.map { it.toSdk() }))
        }

        jsonConfig.cameraOverlayColor?.let { setCameraOverlayColor(it.toSdk()) }
        jsonConfig.cameraModule?.let { setCameraModule(it.toSdk()) }
        // The JSON zoom value is narrowed to Float with toFloat before it is stored.
        jsonConfig.cameraZoomFactor?.let { setCameraZoomFactor(it.toFloat()) }
        jsonConfig.cancelButtonTitle?.let { setCancelButtonTitle(it) }
        jsonConfig.engineMode?.let { setEngineMode(it.toSdk()) }
        jsonConfig.finderLineColor?.let { setFinderLineColor(it.toSdk()) }
        jsonConfig.finderLineWidth?.let { setFinderLineWidth(it.toInt()) }
        jsonConfig.finderTextHint?.let { setFinderTextHint(it) }
        jsonConfig.finderTextHintColor?.let { setFinderTextHintColor(it.toSdk()) }
        jsonConfig.finderAspectRatio?.let { setFinderAspectRatio(it.toSdk()) }
        // The JSON field is named for the flash button, but it feeds the general inactive color
        // for top-bar buttons.
        jsonConfig.flashButtonInactiveColor?.let { setTopBarButtonsInactiveColor(it.toSdk()) }
        jsonConfig.flashEnabled?.let { setFlashEnabled(it) }
        // The conversion here can itself yield null. In that case no orientation entry is written,
        // and any earlier one stays.
        jsonConfig.orientationLockMode?.let { cameraOrientationMode -> cameraOrientationMode.toSdk()?.let { setOrientationLockMode(it) } }

        // Additional detection config, always applied with defaults for missing values
        val minimumTextLength = jsonConfig.minimumTextLength ?: 0
        // If both lengths are absent, both fall back to 0.
        val maximumTextLength = jsonConfig.maximumTextLength ?: 0
        // A JSON object without minimum1DBarcodesQuietZone stores 10 under the quiet-zone key.
        val minimum1DBarcodesQuietZone = jsonConfig.minimum1DBarcodesQuietZone ?: 10
        // GS1 decoding defaults to enabled, while stripCheckDigits and lowPowerMode below default
        // to false.
        val gs1DecodingEnabled = jsonConfig.gs1DecodingEnabled ?: true
        // JSON carries at most one algorithm, wrapped here in a one-element EnumSet. If it is
        // absent, the shared default set from BarcodeScannerAdditionalConfig is used.
        val msiPlesseyChecksumAlgorithms = jsonConfig.msiPlesseyChecksumAlgorithm?.toSdk()
            ?.let { EnumSet.of(it) }
            ?: BarcodeScannerAdditionalConfig.DEFAULT_MSI_PLESSEY_CHECKSUM_ALGORITHMS
        val stripCheckDigits = jsonConfig.stripCheckDigits ?: false
        val lowPowerMode = jsonConfig.lowPowerMode ?: false

        // A missing codeDensity takes BarcodeScannerAdditionalConfiguration's own default (LOW).
        setAdditionalDetectionParameters(BarcodeScannerAdditionalConfiguration(
            minimumTextLength = minimumTextLength,
            maximumTextLength = maximumTextLength,
            minimum1DQuietZoneSize = minimum1DBarcodesQuietZone,
            gs1DecodingEnabled = gs1DecodingEnabled,
            msiPlesseyChecksumAlgorithms = msiPlesseyChecksumAlgorithms,
            stripCheckDigits = stripCheckDigits,
            lowPowerMode = lowPowerMode,
            codeDensity = jsonConfig.codeDensity?.let { BarcodeDensity.valueOf(it.name) } ?: BarcodeDensity.LOW
        ))

        // These setters run after the detection block, but they write different keys, so the order
        // does not change the result.
        jsonConfig.successBeepEnabled?.let { setSuccessBeepEnabled(it) }
        jsonConfig.topBarBackgroundColor?.let { setTopBarBackgroundColor(it.toSdk()) }
        jsonConfig.topBarButtonsColor?.let { setTopBarButtonsColor(it.toSdk()) }
        // Writes the formats filter only when the JSON lists formats. A missing list leaves any
        // earlier filter in place.
        jsonConfig.barcodeFormats?.let { barcodeFormats -> setBarcodeFormatsFilter(ArrayList(barcodeFormats.map { it.toSdk() })) }
        jsonConfig.useButtonsAllCaps?.let { setUseButtonsAllCaps(it) }
        // Only true has an effect. False neither removes a previously set icon nor touches the
        // cancel title.
        jsonConfig.replaceCancelButtonWithIcon?.let { replaceWithIcon ->
            if (replaceWithIcon) {
                // A fixed back-arrow drawable from this module's resources is used. The JSON
                // cannot choose the icon.
                setCancelButtonIcon(R.drawable.gallero_arrow_back_24)
            }
        }

        // The preview mode is converted with toSdk before it is stored.
        jsonConfig.cameraPreviewMode?.let {
            setCameraPreviewMode(it.toSdk())
        }

        // The JSON value is converted with toInt before it is stored.
        jsonConfig.autoCancelTimeout?.let {
            setAutoCancelTimeout(it.toInt())
        }
    }

    companion object {
        /**
         * Parses the whole input with the helper's Gson instance and applies it to a new
         * configuration with only the JSON-derived entries. Parse errors from Gson propagate to
         * the caller.
         */
        fun fromJson(input: String): BarcodeScannerConfiguration {
            val config: BarcodeScannerJsonConfiguration = GsonHelper.prepareGson().fromJson(input, BarcodeScannerJsonConfiguration::class.java)
            val barcodeScannerConfig = BarcodeScannerConfiguration()
            // Even a JSON object with no fields writes the eight detection keys, because that
            // block always runs.
            barcodeScannerConfig.modifyFromJsonConfiguration(config)
            return barcodeScannerConfig
        }
    }
}
