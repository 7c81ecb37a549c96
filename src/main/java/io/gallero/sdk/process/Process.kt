package io.gallero.sdk.process

import android.graphics.PointF

/** Image filters applied to document images; [code] is the engine's number, [filterName] the file-name part. */
enum class ImageFilterType(val code: Int, val filterName: String) {
    NONE(0, "none"),
    COLOR_ENHANCED(1, "color_enhanced"),
    GRAYSCALE(2, "grayscale"),
    BINARIZED(3, "binarized"),
    COLOR_DOCUMENT(4, "color_document"),
    PURE_BINARIZED(11, "pure_binarized"),
    COLOR_ENHANCED_BW(14, "color_enhanced_bw");

    companion object {
        /** The filters whose output is black and white. */
        @JvmStatic
        val binarizationFilters: Collection<ImageFilterType> = listOf(BINARIZED, PURE_BINARIZED, COLOR_ENHANCED_BW)
    }
}

/** Page sizes of composed PDFs. */
enum class PDFPageSize { A4, FIXED_A4, US_LETTER, FIXED_US_LETTER, AUTO, AUTO_LOCALE, FROM_IMAGE }

/** An operation of [ImageProcessor]. */
sealed class Operation

/** Crop to the bounds of a polygon (points 0..1). */
class CropOperation(val polygon: List<PointF>) : Operation()

/** Rotate clockwise by [rotations] degrees (0, 90, 180, 270: an image's orientation). */
class RotateOperation(val rotations: Int) : Operation()

/** Apply an image filter. */
class FilterOperation(val filter: ImageFilterType) : Operation()
