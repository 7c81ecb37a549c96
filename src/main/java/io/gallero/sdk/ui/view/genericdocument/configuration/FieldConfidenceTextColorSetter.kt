/*
 * On each call, copies the Int configured under the params key into the screen configuration as
 * the confidence text color.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

internal class FieldConfidenceTextColorSetter(
    private val screenConfiguration: GenericDocumentViewConfiguration,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        // The entry must be a non-null Int, or the cast throws.
        screenConfiguration.fieldConfidenceTextColor = helper.configuration[params.key] as Int
    }
}
