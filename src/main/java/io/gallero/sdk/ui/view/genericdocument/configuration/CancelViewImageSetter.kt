/*
 * On each call, sets the cancel view's image from the drawable resource id configured under the
 * params key.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding

internal class CancelViewImageSetter(
    private val binding: GalleroSdkGenericDocumentCameraViewBinding,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        // The entry must be a non-null Int resource id, or the cast throws.
        binding.cancelView.setImageDrawableResource(helper.configuration[params.key] as Int)
    }
}
