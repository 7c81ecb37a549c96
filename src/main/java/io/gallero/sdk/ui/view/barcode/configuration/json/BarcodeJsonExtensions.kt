/*
 * Converts the JSON-side barcode enums into the matching SDK enums, one internal toSdk extension
 * per enum type. Each function is a when expression over an enum with no else branch, so the
 * compiler requires every constant to be handled. Adding a constant to a JSON enum stops
 * compilation until its mapping is added here. Being internal, these converters are visible only
 * inside this module.
 */
package io.gallero.sdk.ui.view.barcode.configuration.json

import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.EngineMode
import io.gallero.sdk.barcode.entity.MSIPlesseyChecksumAlgorithm
import io.gallero.sdk.ui.configuration.json.JsonBarcodeDocumentFormat
import io.gallero.sdk.ui.configuration.json.JsonBarcodeFormat
import io.gallero.sdk.ui.configuration.json.JsonEngineMode
import io.gallero.sdk.ui.configuration.json.JsonMSIPlesseyChecksumAlgorithm

/**
 * Maps each barcode format to the SDK constant of the same name, UNKNOWN included, so an UNKNOWN
 * value on the JSON side stays UNKNOWN in the SDK.
 */
internal fun JsonBarcodeFormat.toSdk() = when (this) {
    JsonBarcodeFormat.AZTEC -> BarcodeFormat.AZTEC
    JsonBarcodeFormat.CODABAR -> BarcodeFormat.CODABAR
    JsonBarcodeFormat.CODE_39 -> BarcodeFormat.CODE_39
    JsonBarcodeFormat.CODE_93 -> BarcodeFormat.CODE_93
    JsonBarcodeFormat.CODE_128 -> BarcodeFormat.CODE_128
    JsonBarcodeFormat.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
    JsonBarcodeFormat.EAN_8 -> BarcodeFormat.EAN_8
    JsonBarcodeFormat.EAN_13 -> BarcodeFormat.EAN_13
    JsonBarcodeFormat.ITF -> BarcodeFormat.ITF
    JsonBarcodeFormat.PDF_417 -> BarcodeFormat.PDF_417
    JsonBarcodeFormat.QR_CODE -> BarcodeFormat.QR_CODE
    JsonBarcodeFormat.RSS_14 -> BarcodeFormat.RSS_14
    JsonBarcodeFormat.RSS_EXPANDED -> BarcodeFormat.RSS_EXPANDED
    JsonBarcodeFormat.UPC_A -> BarcodeFormat.UPC_A
    JsonBarcodeFormat.UPC_E -> BarcodeFormat.UPC_E
    JsonBarcodeFormat.UNKNOWN -> BarcodeFormat.UNKNOWN
    JsonBarcodeFormat.MSI_PLESSEY -> BarcodeFormat.MSI_PLESSEY
}

/**
 * The names differ between the two sides: NEXT_GEN becomes NextGen and LEGACY becomes LegacyFast,
 * so LEGACY cannot be matched to an SDK constant by name alone.
 */
internal fun JsonEngineMode.toSdk() =
    when (this) {
        JsonEngineMode.NEXT_GEN -> EngineMode.NextGen
        JsonEngineMode.LEGACY -> EngineMode.LegacyFast
    }

/**
 * Every accepted document format is passed through to the SDK constant of the same name,
 * one-to-one.
 */
internal fun JsonBarcodeDocumentFormat.toSdk() =
    when (this) {
        JsonBarcodeDocumentFormat.AAMVA -> BarcodeDocumentFormat.AAMVA
        JsonBarcodeDocumentFormat.BOARDING_PASS -> BarcodeDocumentFormat.BOARDING_PASS
        JsonBarcodeDocumentFormat.DE_MEDICAL_PLAN -> BarcodeDocumentFormat.DE_MEDICAL_PLAN
        JsonBarcodeDocumentFormat.MEDICAL_CERTIFICATE -> BarcodeDocumentFormat.MEDICAL_CERTIFICATE
        JsonBarcodeDocumentFormat.ID_CARD_PDF_417 -> BarcodeDocumentFormat.ID_CARD_PDF_417
        JsonBarcodeDocumentFormat.SEPA -> BarcodeDocumentFormat.SEPA
        JsonBarcodeDocumentFormat.SWISS_QR -> BarcodeDocumentFormat.SWISS_QR
        JsonBarcodeDocumentFormat.VCARD -> BarcodeDocumentFormat.VCARD
        JsonBarcodeDocumentFormat.GS1 -> BarcodeDocumentFormat.GS1
    }

/**
 * The checksum algorithm names are the same on both sides, None included, so choosing None gives
 * the SDK's None rather than null.
 */
internal fun JsonMSIPlesseyChecksumAlgorithm.toSdk() =
    when (this) {
        JsonMSIPlesseyChecksumAlgorithm.None -> MSIPlesseyChecksumAlgorithm.None
        JsonMSIPlesseyChecksumAlgorithm.Mod10 -> MSIPlesseyChecksumAlgorithm.Mod10
        JsonMSIPlesseyChecksumAlgorithm.Mod11IBM -> MSIPlesseyChecksumAlgorithm.Mod11IBM
        JsonMSIPlesseyChecksumAlgorithm.Mod11NCR -> MSIPlesseyChecksumAlgorithm.Mod11NCR
        JsonMSIPlesseyChecksumAlgorithm.Mod1010 -> MSIPlesseyChecksumAlgorithm.Mod1010
        JsonMSIPlesseyChecksumAlgorithm.Mod1110IBM -> MSIPlesseyChecksumAlgorithm.Mod1110IBM
        JsonMSIPlesseyChecksumAlgorithm.Mod1110NCR -> MSIPlesseyChecksumAlgorithm.Mod1110NCR
    }
