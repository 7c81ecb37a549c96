/*
 * Wraps a GenericDocument of type "MRZ" and, during construction, looks up each field by its type
 * name and wraps it as a plain or validated text field. Every field except Optional1 and Optional2
 * is required: the `!!` after each lookup throws a NullPointerException from the constructor when
 * the document lacks that field. The wrappers are built right away, so a field with no value or no
 * validation status also makes construction fail. Text fields go through TextFieldFactory with the
 * same field passed as both inputs.
 */
package io.gallero.genericdocument.entity

class MRZ(document: GenericDocument) : GenericDocumentWrapper(document) {
    /**
     * Returns the type string "MRZ" that this wrapper reports to its base class.
     */
    override val requiredDocumentType: String
        get() = DOCUMENT_TYPE

    /**
     * Type names passed to fieldByTypeName and fieldsByTypeName in init; they must match the names
     * used in the wrapped document exactly.
     */
    object FieldNames {
        const val BIRTH_DATE = "BirthDate"
        const val CHECK_DIGIT = "CheckDigit"
        const val DOCUMENT_NUMBER = "DocumentNumber"
        const val EXPIRY_DATE = "ExpiryDate"
        const val GENDER = "Gender"
        const val GIVEN_NAMES = "GivenNames"
        const val ISSUING_AUTHORITY = "IssuingAuthority"
        const val NATIONALITY = "Nationality"
        const val OPTIONAL_1 = "Optional1"
        const val OPTIONAL_2 = "Optional2"
        const val SURNAME = "Surname"
        const val TRAVEL_DOC_TYPE = "TravelDocType"
        const val TRAVEL_DOC_TYPE_VARIANT = "TravelDocTypeVariant"
    }

    /**
     * Each name is built at compile time from the normalized type and the plain field name, e.g.
     * BIRTH_DATE becomes "MRZ.BirthDate".
     */
    object NormalizedFieldNames {
        const val BIRTH_DATE = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.BIRTH_DATE}"
        const val CHECK_DIGIT = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.CHECK_DIGIT}"
        const val DOCUMENT_NUMBER = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.DOCUMENT_NUMBER}"
        const val EXPIRY_DATE = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.EXPIRY_DATE}"
        const val GENDER = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.GENDER}"
        const val GIVEN_NAMES = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.GIVEN_NAMES}"
        const val ISSUING_AUTHORITY = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.ISSUING_AUTHORITY}"
        const val NATIONALITY = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.NATIONALITY}"
        const val OPTIONAL_1 = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.OPTIONAL_1}"
        const val OPTIONAL_2 = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.OPTIONAL_2}"
        const val SURNAME = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.SURNAME}"
        const val TRAVEL_DOC_TYPE = "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.TRAVEL_DOC_TYPE}"
        const val TRAVEL_DOC_TYPE_VARIANT =
            "${DOCUMENT_NORMALIZED_TYPE}.${FieldNames.TRAVEL_DOC_TYPE_VARIANT}"
    }

    val birthDate: ValidatedTextFieldWrapper
    /**
     * Holds one wrapper per CheckDigit field, in the order fieldsByTypeName returns them.
     */
    val checkDigits: List<ValidatedTextFieldWrapper>
    val documentNumber: ValidatedTextFieldWrapper
    val expiryDate: ValidatedTextFieldWrapper
    val gender: TextFieldWrapper
    val givenNames: TextFieldWrapper
    val issuingAuthority: TextFieldWrapper
    val nationality: TextFieldWrapper
    /**
     * These two stay null when the document has no such field, rather than failing construction.
     */
    val optional1: ValidatedTextFieldWrapper?
    val optional2: ValidatedTextFieldWrapper?
    val surname: TextFieldWrapper
    val travelDocType: TextFieldWrapper
    val travelDocTypeVariant: TextFieldWrapper

    init {
        // ValidatedTextFieldWrapper reads both value and validationStatus with `!!`, so this field
        // needs both set, not only to exist.
        this.birthDate = ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.BIRTH_DATE)!!)
        // Null from fieldsByTypeName throws, while an empty list is accepted and gives an empty
        // checkDigits.
        this.checkDigits =
            document.fieldsByTypeName(FieldNames.CHECK_DIGIT)!!.map { ValidatedTextFieldWrapper(it) }
        this.documentNumber =
            ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.DOCUMENT_NUMBER)!!)
        this.expiryDate =
            ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.EXPIRY_DATE)!!)
        // Passing the same field twice means the factory's two null checks test one field, and the
        // wrapper reads its value.
        this.gender =  document.fieldByTypeName(FieldNames.GENDER)!!.let{
            TextFieldFactory.create(
                field = it,
                normalizedField = it
            )
        }

        this.givenNames =  document.fieldByTypeName(FieldNames.GIVEN_NAMES)!!.let{
            TextFieldFactory.create(
                field = it,
                normalizedField = it
            )
        }
        this.issuingAuthority =  document.fieldByTypeName(FieldNames.ISSUING_AUTHORITY)!!.let{
            TextFieldFactory.create(
                field = it,
                normalizedField = it
            )
        }
        this.nationality =  document.fieldByTypeName(FieldNames.NATIONALITY)!!.let{
            TextFieldFactory.create(
                field = it,
                normalizedField = it
            )
        }
        // A missing optional field yields null through `?.let` instead of throwing like the
        // required ones.
        this.optional1 =
            document.fieldByTypeName(FieldNames.OPTIONAL_1)
                ?.let { ValidatedTextFieldWrapper(it) }
        this.optional2 =
            document.fieldByTypeName(FieldNames.OPTIONAL_2)
                ?.let { ValidatedTextFieldWrapper(it) }

        this.surname =  document.fieldByTypeName(FieldNames.SURNAME)!!.let{
            TextFieldFactory.create(
                field = it,
                normalizedField = it
            )
        }
        this.travelDocType =  document.fieldByTypeName(FieldNames.TRAVEL_DOC_TYPE)!!.let{
            TextFieldFactory.create(
                field = it,
                normalizedField = it
            )
        }
        this.travelDocTypeVariant = document.fieldByTypeName(FieldNames.TRAVEL_DOC_TYPE_VARIANT)!!.let{
            TextFieldFactory.create(
                field = it,
                normalizedField = it
            )
        }
    }

    companion object {
        const val DOCUMENT_TYPE = "MRZ"
        /**
         * Equal to DOCUMENT_TYPE, so normalized names use the "MRZ." prefix.
         */
        const val DOCUMENT_NORMALIZED_TYPE = DOCUMENT_TYPE
    }
}
