package io.gallero.sdk.ui.view.nfc.entity

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the NFC passport screen returns: the chip's data groups 1 and 2, and the saved photo (when allowed). */
@Parcelize
data class NfcPassportScanningResult(val dg1: Dg1ScanningResult, val dg2: Dg2ScanningResult, val photoUri: Uri?) : Parcelable

/** Data group 1: the MRZ as stored on the chip. */
@Parcelize
data class Dg1ScanningResult(
    val documentType: String?, val issuingStateOrOrganization: String?, val documentNumber: String?,
    val checkDigitDocNumber: Int?, val optionalData: String?, val optionalData2: String?, val dateOfBirth6Digit: String?,
    val checkDigitDateOfBirth: String?, val sex: String?, val dateOfExpiry: String?, val checkDigitExpiryDate: String?,
    val nationality: String?, val checkDigitComposite: Int?, val nameOfDocumentHolder: String?, val checkDigitOptionalData: Int?
) : Parcelable

/** Data group 2: the facial image record. */
@Parcelize
data class Dg2ScanningResult(
    val numberOfImages: Int?, val version: Int?, val lengthOfRecord: Int?, val numberOfFacialImages: Int?,
    val facialRecordDataLength: Int?, val numberOfFeaturePoints: Int?, val gender: Int?, val eyeColor: Int?,
    val hairColor: Int?, val featureMask: Int?, val expression: Int?, val poseAngle: Int?, val poseAngleUncertainty: Int?,
    val faceImageType: Int?, val imageDataType: Int?, val imageWidth: Int?, val imageHeight: Int?, val imageColorspace: Int?,
    val sourceType: Int?, val deviceType: Int?, val quality: Int?
) : Parcelable
