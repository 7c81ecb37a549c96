/*
 * Copies the configured front-side scan title under this parameter's key from the helper's
 * configuration into the screen configuration when invoked.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

internal class ApplyScanFrontSideTitle(
    private val screenConfiguration: GenericDocumentViewConfiguration,
    private val helper: GenericDocumentConfigurationHelper,
    private val value: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {
    /**
     * The receiver is ignored; a null or non-String entry makes the cast throw, so
     * scanFrontSideTitle is never assigned then.
     */
    override fun invoke(receiver: Any) {
        screenConfiguration.scanFrontSideTitle =
            helper.configuration[value.key] as String
    }
}
