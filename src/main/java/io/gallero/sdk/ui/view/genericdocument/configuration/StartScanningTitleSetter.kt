/*
 * On each call, copies the string configured under the params key into the screen configuration as
 * the start-scanning title.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

internal class StartScanningTitleSetter(
    private val screenConfiguration: GenericDocumentViewConfiguration,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        // The entry must be a non-null String, or the cast throws.
        screenConfiguration.startScanningTitle = helper.configuration[params.key] as String
    }
}
