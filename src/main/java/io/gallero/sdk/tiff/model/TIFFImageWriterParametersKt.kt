/*
 * Builds native writer parameters from the filter code, DPI, converted compression and each
 * converted user-defined field.
 */
package io.gallero.sdk.tiff.model

import io.gallero.tiffwriter.model.TIFFWriterParameters

fun TIFFImageWriterParameters.toNative(): TIFFWriterParameters {
    return TIFFWriterParameters(
            filter.code,
            dpi,
            compression.toNative(),
            ArrayList(userDefinedFields.map { it.toNative() })
    )
}
