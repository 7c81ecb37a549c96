package io.gallero.sdk.ui.view.genericdocument.configuration.json

/**
 * The properties are var, so reassigning one changes equals and hashCode results.
 */
data class JsonFieldsDisplayConfiguration(
    var normalizedFieldName: String,
    /** Human-readable field name, which should be shown to the user. */
    var defaultDisplayText: String,
    /** The state of current field. */
    var defaultDisplayState: JsonFieldDisplayState,
)
