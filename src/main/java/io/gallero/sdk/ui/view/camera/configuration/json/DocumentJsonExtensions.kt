/*
 * Maps the JSON form of the document scanner's accessibility settings onto the SDK's
 * DocumentScannerAccessibilityConfiguration in one conversion.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerAccessibilityConfiguration

/**
 * Arguments are passed by position, so this order must match the constructor's parameter order,
 * with each label followed by its hint.
 */
fun JsonDocumentScannerAccessibilityConfiguration.toSdk() = DocumentScannerAccessibilityConfiguration(
    flashButtonAccessibilityLabel,
    flashButtonAccessibilityHint,
    multiPageButtonAccessibilityLabel,
    multiPageButtonAccessibilityHint,
    autoSnappingButtonAccessibilityLabel,
    autoSnappingButtonAccessibilityHint,
    cancelButtonAccessibilityLabel,
    cancelButtonAccessibilityHint,
    pageCounterButtonAccessibilityLabel,
    pageCounterAccessibilityHint,
    shutterButtonAccessibilityLabel,
    shutterButtonAccessibilityHint,
)
