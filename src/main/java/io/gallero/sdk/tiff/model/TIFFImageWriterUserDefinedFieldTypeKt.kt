/*
 * Converts a field type to its native counterpart, looked up by id.
 */
package io.gallero.sdk.tiff.model

import io.gallero.tiffwriter.model.TIFFWriterUserDefinedFieldType

fun TIFFImageWriterUserDefinedFieldType.toNative(): TIFFWriterUserDefinedFieldType {
    return TIFFWriterUserDefinedFieldType.getByCode(id)
}
