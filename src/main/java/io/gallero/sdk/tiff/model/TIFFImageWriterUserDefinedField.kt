package io.gallero.sdk.tiff.model

/**
 * A user defined TIFF field holding an int, double or string value.
 */
@Suppress("MemberVisibilityCanBePrivate")
class TIFFImageWriterUserDefinedField
{
    // Each constructor sets exactly one of intValue, doubleValue and stringValue and leaves the
    // other two null. fieldType records which one is set, so read fieldType before reading a
    // value.
    private constructor(intValue: Int, fieldName: String, fieldTag: Int) {
        this.intValue = intValue
        this.doubleValue = null
        this.stringValue = null
        this.fieldType = TIFFImageWriterUserDefinedFieldType.NumericInteger
        this.fieldName = fieldName
        this.fieldTag = fieldTag
    }

    private constructor(doubleValue: Double, fieldName: String, fieldTag: Int) {
        this.intValue = null
        this.doubleValue = doubleValue
        this.stringValue = null
        this.fieldType = TIFFImageWriterUserDefinedFieldType.NumericDouble
        this.fieldName = fieldName
        this.fieldTag = fieldTag
    }

    private constructor(stringValue: String, fieldName: String, fieldTag: Int) {
        this.stringValue = stringValue
        this.intValue = null
        this.doubleValue = null
        this.fieldType = TIFFImageWriterUserDefinedFieldType.String
        this.fieldName = fieldName
        this.fieldTag = fieldTag
    }

    /** Int value of the user defined field */
    val intValue: Int?
    /** Double value of the user defined field */
    val doubleValue: Double?
    /** String value of the user defined field */
    val stringValue: String?

    val fieldType: TIFFImageWriterUserDefinedFieldType

    /**
     * Name of the user defined field.
     */
    val fieldName: String

    /**
     * Tag number of the user defined field.
     */
    val fieldTag: Int

    // The constructors are private, so these factories are the only way to build a field. The
    // named argument chooses the constructor by value type, which keeps the value and fieldType
    // consistent.
    companion object {
        /** Creates a field holding an int value. */
        @JvmStatic fun fieldWithIntValue(intValue: Int, fieldName: String, fieldTag: Int)
                = TIFFImageWriterUserDefinedField(intValue = intValue, fieldName = fieldName, fieldTag = fieldTag)

        /** Creates a field holding a double value. */
        @JvmStatic fun fieldWithDoubleValue(doubleValue: Double, fieldName: String, fieldTag: Int)
                = TIFFImageWriterUserDefinedField(doubleValue = doubleValue, fieldName = fieldName, fieldTag = fieldTag)

        /** Creates a field holding a string value. */
        @JvmStatic fun fieldWithStringValue(value: String, fieldName: String, fieldTag: Int)
                = TIFFImageWriterUserDefinedField(stringValue = value, fieldName = fieldName, fieldTag = fieldTag)
    }
}
