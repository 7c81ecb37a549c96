/*
 * On each call, sets the field list's clear button label from the configured string found under
 * the params key.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView

internal class ClearButtonTextSetter(
    private val fieldListView: GenericDocumentFieldListView,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        // A null or non-String entry makes this cast throw.
        fieldListView.binding.genericDocumentClearButton.text = helper.configuration[params.key] as String
    }
}
