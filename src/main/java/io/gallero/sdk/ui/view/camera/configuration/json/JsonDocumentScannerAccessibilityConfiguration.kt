package io.gallero.sdk.ui.view.camera.configuration.json



/** The accessibility labels and hints of a JSON configuration. */
data class JsonDocumentScannerAccessibilityConfiguration(
    val flashButtonAccessibilityLabel: String = "",
    val flashButtonAccessibilityHint: String = "",
    val multiPageButtonAccessibilityLabel: String = "",
    val multiPageButtonAccessibilityHint: String = "",
    val autoSnappingButtonAccessibilityLabel: String = "",
    val autoSnappingButtonAccessibilityHint: String = "",
    val cancelButtonAccessibilityLabel: String = "",
    val cancelButtonAccessibilityHint: String = "",
    val pageCounterButtonAccessibilityLabel: String = "",
    val pageCounterAccessibilityHint: String = "",
    val shutterButtonAccessibilityLabel: String = "",
    val shutterButtonAccessibilityHint: String = ""
)
