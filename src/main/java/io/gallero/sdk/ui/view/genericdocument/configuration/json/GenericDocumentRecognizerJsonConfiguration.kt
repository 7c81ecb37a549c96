/*
 * Mirrors the generic document screen's settings for JSON input. Every property is a nullable var
 * defaulting to null, so the class has a no-argument constructor and a missing key stays null.
 * Numbers use Number so whole and decimal values both fit, while colours, camera settings and
 * document types use the Json types of the configuration package.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration.json

import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/** The generic document screen's JSON configuration (every property optional). */
data class GenericDocumentRecognizerJsonConfiguration(
    var flashEnabled: Boolean? = null,
    var useButtonsAllCaps: Boolean? = null,
    var replaceCancelButtonWithIcon: Boolean? = null,
    var orientationLockMode: JsonOrientationLockMode? = null,
    var cameraModule: JsonCameraModule? = null,
    var cameraPreviewMode: JsonCameraPreviewMode? = null,
    var topBarBackgroundColor: JsonColor? = null,
    var topBarButtonsActiveColor: JsonColor? = null,
    var topBarButtonsInactiveColor: JsonColor? = null,
    var cameraOverlayColor: JsonColor? = null,
    var finderLineColor: JsonColor? = null,
    var fieldsCountTextColor: JsonColor? = null,
    var fieldConfidenceHighColor: JsonColor? = null,
    var fieldConfidenceModerateColor: JsonColor? = null,
    var fieldConfidenceLowColor: JsonColor? = null,
    var fieldConfidenceTextColor: JsonColor? = null,
    var tipTextColor: JsonColor? = null,
    var tipBackgroundColor: JsonColor? = null,
    var detailsBackgroundColor: JsonColor? = null,
    var detailsPrimaryColor: JsonColor? = null,
    var detailsActionColor: JsonColor? = null,
    var finderLineWidth: Number? = null,
    var sharpnessAcceptanceFactor: Number? = null,
    var cancelButtonTitle: String? = null,
    var clearButtonTitle: String? = null,
    var submitButtonTitle: String? = null,
    var fieldsCountText: String? = null,
    var confidenceValue: String? = null,
    var scanBackSideTitle: String? = null,
    var scanFrontSideTitle: String? = null,
    var startScanningTitle: String? = null,
    var scannedEverythingTitle: String? = null,
    var enableCameraButtonTitle: String? = null,
    var enableCameraExplanationText: String? = null,
    var imageTitle: String? = null,
    var noDataTitle: String? = null,
    var acceptedDocumentTypes: List<JsonGenericDocumentType>? = null,
    var fieldsDisplayConfiguration: List<JsonFieldsDisplayConfiguration>? = null,
    var documentsDisplayConfiguration: List<JsonDocumentsDisplayConfiguration>? = null,
    var excludedFieldTypes: List<String>? = null
)

/**
 * The document types that can be listed in acceptedDocumentTypes; the ID card and the driving
 * licence each have a front and a back value.
 */
enum class JsonGenericDocumentType { DeIdCardFront, DeIdCardBack, DePassport, DeDriverLicenseFront, DeDriverLicenseBack }

/**
 * Display states for fieldsDisplayConfiguration; VisibleIfNotEmpty matches the
 * FieldProperties.DisplayState default used for fields the display map does not name.
 */
enum class JsonFieldDisplayState { Hidden, VisibleIfNotEmpty, AlwaysVisible }
