package io.gallero.sdk.tiff.model

import io.gallero.sdk.exceptions.tiff.UnsupportedFilterException
import io.gallero.sdk.process.ImageFilterType

/**
 * [defaultParameters] uses 72 DPI and COMPRESSION_LZW.
 * [defaultParametersForBinaryImages] uses ImageFilterType.PURE_BINARIZED, 72 DPI and COMPRESSION_CCITTFAX4.
 *
 * @param filter filter that shall be applied to the image. Only filter types from ImageFilterType.getBinarizationFilters()
 * and ImageFilterType.NONE are supported; any other filter type throws UnsupportedFilterException.
 * If null, ImageFilterType.NONE is used.
 * @param dpi DPI value used when converting the image to TIFF
 * @param compression compression algorithm used when converting the image to TIFF
 */
class TIFFImageWriterParameters
constructor(
        filter: ImageFilterType? = null,
        val dpi: Int, val compression: TIFFImageWriterCompressionOptions,
        val userDefinedFields: List<TIFFImageWriterUserDefinedField>
)
{
    // Never null: init resolves a null argument to ImageFilterType.NONE.
    val filter: ImageFilterType

    companion object {
        @JvmStatic fun defaultParameters(): TIFFImageWriterParameters {
            return TIFFImageWriterParameters(
                    filter = ImageFilterType.NONE,
                    dpi = 72,
                    compression = TIFFImageWriterCompressionOptions.COMPRESSION_LZW,
                    userDefinedFields = ArrayList()
            )
        }

        /**
         * Pairs a binarized filter with CCITT Group 4 compression, which encodes only bilevel
         * images.
         */
        @JvmStatic fun defaultParametersForBinaryImages(): TIFFImageWriterParameters {
            return TIFFImageWriterParameters(
                    filter = ImageFilterType.PURE_BINARIZED,
                    dpi = 72,
                    compression = TIFFImageWriterCompressionOptions.COMPRESSION_CCITTFAX4,
                    userDefinedFields = ArrayList()
            )
        }
    }

    // The check runs before filter is assigned, so an unsupported filter throws and no instance is
    // built. A null filter skips the check and becomes NONE. This rule also applies to both
    // default factories.
    init {
        if (filter != null && !(filter == ImageFilterType.NONE ||
                        ImageFilterType.binarizationFilters.contains(filter))) {
            throw UnsupportedFilterException("You can use only filter types from ImageFilterType.getBinarizationFilters() or ImageFilterType.NONE")
        }
        this.filter = filter ?: ImageFilterType.NONE
    }
}
