package io.gallero.sdk.ui.view.genericdocument.configuration.json

/**
 * The properties are var, so reassigning one changes equals and hashCode results.
 */
data class JsonDocumentsDisplayConfiguration(
    var normalizedDocumentName: String,
    /** Human-readable document name, which should be shown to the user. */
    var defaultDisplayText: String,
)
