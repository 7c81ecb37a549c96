/*
 * Wraps a field and exposes its OCR result, throwing when it has none.
 */
package io.gallero.genericdocument.entity

open class TextFieldWrapper(field: Field) : FieldWrapper(field) {
    val value: OcrResult = field.value!!
}
