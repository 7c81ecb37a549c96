package io.gallero.genericdocument.entity

object TextFieldFactory {
    fun create(
        field: Field?,
        normalizedField: Field?,
    ): TextFieldWrapper {
        // The primary field must be present; the wrapper is built from the normalized one
        field!!
        // A null normalizedField throws even when field is present.
        return TextFieldWrapper(normalizedField!!)
    }
}
