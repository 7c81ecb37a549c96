package io.gallero.genericdocument.entity

class ValidatedTextFieldWrapper(field: Field) : TextFieldWrapper(field) {
    /**
     * True only for the Valid status; a null validation status throws instead.
     */
    val isValid = field.validationStatus!! == ValidationStatus.Valid
}
