/*
 * Copies the configured confidence text under this parameter's key from the helper's configuration
 * into the screen configuration when invoked.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

internal class ApplyConfidenceValue(
    private val screenConfiguration: GenericDocumentViewConfiguration,
    private val helper: GenericDocumentConfigurationHelper,
    private val value: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {
    /**
     * The receiver is ignored; a null or non-String entry makes the cast throw, so confidenceValue
     * keeps its previous value.
     */
    override fun invoke(receiver: Any) {
        screenConfiguration.confidenceValue =
            helper.configuration[value.key] as String
    }
}
