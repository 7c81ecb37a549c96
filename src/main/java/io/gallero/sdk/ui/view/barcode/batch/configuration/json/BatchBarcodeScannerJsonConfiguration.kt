/*
 * Holds the settings for a batch barcode scanning screen as plain values: text, sizes, timeouts
 * and flags use Kotlin types, while colors, barcode formats, camera options and engine options use
 * Json-prefixed wrapper types. Every field is nullable, so any setting can hold null in place of a
 * value.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration.json

import io.gallero.sdk.ui.configuration.json.JsonBarcodeDocumentFormat
import io.gallero.sdk.ui.configuration.json.JsonBarcodeFormat
import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonCodeDensity
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonEngineMode
import io.gallero.sdk.ui.configuration.json.JsonFinderAspectRatio
import io.gallero.sdk.ui.configuration.json.JsonMSIPlesseyChecksumAlgorithm
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * No constructor parameter has a default, so each argument must be passed, null included. Named
 * arguments help keep them apart, since many share a type such as JsonColor, Boolean or String.
 * Being a data class, equals, hashCode, toString and copy are generated from every constructor
 * property, and copy can change single settings while keeping the rest. All properties are var, so
 * changing one after the instance is stored in a hash-based set or map changes its hash code.
 */
data class BatchBarcodeScannerJsonConfiguration(
        var version: String?,
        var screen: String?,
        var acceptedDocumentFormats: List<JsonBarcodeDocumentFormat>?,
        var cameraOverlayColor: JsonColor?,
        var cameraModule: JsonCameraModule?,
        var cameraZoomFactor: Double?,
        var cancelButtonHidden: Boolean?,
        var cancelButtonTitle: String?,
        var engineMode: JsonEngineMode?,
        var finderLineColor: JsonColor?,
        var finderLineWidth: Double?,
        var finderTextHint: String?,
        var finderTextHintColor: JsonColor?,
        var finderAspectRatio: JsonFinderAspectRatio?,
        var flashButtonHidden: Boolean?,
        var flashButtonTitle: String?,
        var flashEnabled: Boolean?,
        var orientationLockMode: JsonOrientationLockMode?,
        var minimumTextLength: Int?,
        var maximumTextLength: Int?,
        var minimum1DBarcodesQuietZone: Int?,
        var stripCheckDigits: Boolean?,
        var successBeepEnabled: Boolean?,
        var topBarBackgroundColor: JsonColor?,
        var topBarButtonsColor: JsonColor?,
        var topBarButtonsInactiveColor: JsonColor?,
        var barcodeFormats: List<JsonBarcodeFormat>?,
        var useButtonsAllCaps: Boolean?,
        var gs1DecodingEnabled: Boolean?,
        var msiPlesseyChecksumAlgorithm: JsonMSIPlesseyChecksumAlgorithm?,
        var lowPowerMode: Boolean?,
        var barcodesCountText: String?,
        var barcodesCountTextColor: JsonColor?,
        var clearButtonTitle: String?,
        var detailsActionColor: JsonColor?,
        var detailsBackgroundColor: JsonColor?,
        var detailsPrimaryColor: JsonColor?,
        var fetchingStateText: String?,
        var noBarcodesTitle: String?,
        var submitButtonTitle: String?,
        var codeDensity: JsonCodeDensity?,
        var replaceCancelButtonWithIcon: Boolean?,
        var cameraPreviewMode: JsonCameraPreviewMode?,
        var autoCancelTimeout: Int?
)
