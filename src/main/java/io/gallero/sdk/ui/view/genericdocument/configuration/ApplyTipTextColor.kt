/*
 * Copies the configured tip text color under this parameter's key from the helper's configuration
 * into the screen configuration when invoked.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

internal class ApplyTipTextColor(
    private val screenConfiguration: GenericDocumentViewConfiguration,
    private val helper: GenericDocumentConfigurationHelper,
    private val value: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {
    /**
     * The receiver is ignored; the entry must be an Int, so a Long or null value makes the cast
     * throw.
     */
    override fun invoke(receiver: Any) {
        screenConfiguration.tipTextColor =
            helper.configuration[value.key] as Int
    }
}
