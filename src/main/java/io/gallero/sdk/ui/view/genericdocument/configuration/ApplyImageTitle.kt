/*
 * Copies the configured image title under this parameter's key from the helper's configuration
 * into the screen configuration when invoked.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

internal class ApplyImageTitle(
    private val screenConfiguration: GenericDocumentViewConfiguration,
    private val helper: GenericDocumentConfigurationHelper,
    private val value: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {
    /**
     * The receiver is ignored; the entry is read at call time and must be a non-null String or the
     * cast throws.
     */
    override fun invoke(receiver: Any) {
        screenConfiguration.imageTitle =
            helper.configuration[value.key] as String
    }
}
