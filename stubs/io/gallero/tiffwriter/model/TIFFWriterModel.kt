// Stand-in for the native TIFF writer's parameter model (the native writer is not available): plain values,
// looked up by the numeric codes of the SDK's own enums.
package io.gallero.tiffwriter.model

enum class TIFFWriterCompressionOptions(val code: Int) {
    NONE(1), CCITTRLE(2), CCITTFAX3(3), CCITTFAX4(4), LZW(5), JPEG(7), ADOBE_DEFLATE(8), PACKBITS(32773);

    companion object {
        @JvmStatic
        fun getByCode(code: Int): TIFFWriterCompressionOptions =
            values().firstOrNull { it.code == code } ?: throw IllegalArgumentException("Unknown compression $code")
    }
}

enum class TIFFWriterUserDefinedFieldType(val code: Int) {
    NumericInteger(0), NumericDouble(1), String(2);

    companion object {
        @JvmStatic
        fun getByCode(code: Int): TIFFWriterUserDefinedFieldType =
            values().firstOrNull { it.code == code } ?: throw IllegalArgumentException("Unknown field type $code")
    }
}

class TIFFWriterUserDefinedField(
    val name: String, val tag: Int, val type: TIFFWriterUserDefinedFieldType,
    val intValue: Int?, val doubleValue: Double?, val stringValue: String?
)

class TIFFWriterParameters(
    val binarizationFilter: Int, val dpi: Int,
    val compression: TIFFWriterCompressionOptions, val userFields: ArrayList<TIFFWriterUserDefinedField>
)
