package io.gallero.sdk.tiff.model

/** TIFF compression schemes, by their TIFF tag value. */
enum class TIFFImageWriterCompressionOptions(val id: Int) {
    COMPRESSION_NONE(1),
    COMPRESSION_CCITTRLE(2),
    COMPRESSION_CCITTFAX3(3),
    COMPRESSION_CCITTFAX4(4),
    COMPRESSION_LZW(5),
    COMPRESSION_JPEG(7),
    COMPRESSION_ADOBE_DEFLATE(8),
    COMPRESSION_PACKBITS(32773)
}

/** The value types of user-defined TIFF fields. */
enum class TIFFImageWriterUserDefinedFieldType(val id: Int) {
    NumericInteger(0),
    NumericDouble(1),
    String(2)
}
