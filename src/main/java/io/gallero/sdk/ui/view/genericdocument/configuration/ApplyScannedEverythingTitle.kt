/*
 * Copies the configured scanned-everything title under this parameter's key from the helper's
 * configuration into the screen configuration when invoked.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

internal class ApplyScannedEverythingTitle(
    private val screenConfiguration: GenericDocumentViewConfiguration,
    private val helper: GenericDocumentConfigurationHelper,
    private val value: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {
    /**
     * The receiver is ignored; the entry is read at call time and must be a non-null String,
     * otherwise the cast throws before assignment.
     */
    override fun invoke(receiver: Any) {
        screenConfiguration.scannedEverythingTitle =
            helper.configuration[value.key] as String
    }
}
