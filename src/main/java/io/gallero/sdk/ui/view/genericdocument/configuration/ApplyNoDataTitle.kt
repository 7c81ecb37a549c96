/*
 * Copies the configured no-data title under this parameter's key from the helper's configuration
 * into the screen configuration when invoked.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

internal class ApplyNoDataTitle(
    private val screenConfiguration: GenericDocumentViewConfiguration,
    private val helper: GenericDocumentConfigurationHelper,
    private val value: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {
    /**
     * The receiver is ignored; a null or non-String entry makes the cast throw, so noDataTitle
     * keeps its previous value.
     */
    override fun invoke(receiver: Any) {
        screenConfiguration.noDataTitle =
            helper.configuration[value.key] as String
    }
}
