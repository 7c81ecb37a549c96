/*
 * Converts a user-defined field to native form. All three value slots pass through, and only the
 * one matching the type is non-null.
 */
package io.gallero.sdk.tiff.model

import io.gallero.tiffwriter.model.TIFFWriterUserDefinedField

internal fun TIFFImageWriterUserDefinedField.toNative(): TIFFWriterUserDefinedField {
    return TIFFWriterUserDefinedField(fieldName,
            fieldTag,
            fieldType.toNative(),
            intValue,
            doubleValue,
            stringValue
    )
}
