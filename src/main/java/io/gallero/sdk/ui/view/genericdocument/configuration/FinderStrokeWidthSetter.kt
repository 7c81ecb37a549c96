/*
 * Acts as a function value that applies the width stored in the helper's configuration under the
 * params key to the finder overlay, re-reading it on every call.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding

/** Sets finder view stroke width using a value from [GenericDocumentConfigurationHelper]. */
internal class FinderStrokeWidthSetter(
    private val binding: GalleroSdkGenericDocumentCameraViewBinding,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {

    override fun invoke(checkIfValuePresented: Any) {
        // The argument is ignored, and a missing or non-Int entry makes the cast throw.
        binding.finderOverlay.setStrokeWidth(helper.configuration[params.key] as Int)
    }
}
