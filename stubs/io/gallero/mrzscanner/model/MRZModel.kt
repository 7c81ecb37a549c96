// Data types of the MRZ recognition engine's answer (stand-in: see io.gallero.sdk.mrzscanner.MRZScanner).
package io.gallero.mrzscanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The MRZ fields. As the SDK's callers read them, DocumentCode carries the document number. */
enum class MRZFieldName {
    DocumentType, IssuingStateOrOrganization, DocumentCode, Surname, GivenNames, Nationality, DateOfBirth, Gender,
    DateOfExpiry, OptionalData1, OptionalData2
}

/** The MRZ formats: passports (TD3, 2 x 44), ID cards (TD1, 3 x 30). */
enum class MRZDocumentType { Passport, IDCard, Undefined }

/** A field's value (dates as dd.MM.yy) and the confidence of its reading (0..1). */
@Parcelize
data class MRZField(val name: MRZFieldName, val value: String, val averageRecognitionConfidence: Double) : Parcelable

/** A check digit of the MRZ: the field it covers (null for the composite), its digit, whether it matched. */
@Parcelize
data class MRZCheckDigit(val type: MRZFieldName?, val value: Char, val successfullyValidated: Boolean) : Parcelable

/** The reading of one MRZ. */
@Parcelize
data class MRZRecognitionResult(
    val recognitionSuccessful: Boolean,
    val documentType: MRZDocumentType,
    val fields: List<MRZField>,
    val checkDigits: List<MRZCheckDigit>,
    val rawString: String
) : Parcelable {
    fun field(name: MRZFieldName): String? = fields.firstOrNull { it.name == name }?.value
}
