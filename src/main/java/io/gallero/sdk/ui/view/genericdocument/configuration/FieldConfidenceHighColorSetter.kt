/*
 * On each call, copies the Int configured under the params key into the screen configuration as
 * the high-confidence field color.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

internal class FieldConfidenceHighColorSetter(
    private val screenConfiguration: GenericDocumentViewConfiguration,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        // The entry must be a non-null Int, or the cast throws.
        screenConfiguration.fieldConfidenceHighColor = helper.configuration[params.key] as Int
    }
}
