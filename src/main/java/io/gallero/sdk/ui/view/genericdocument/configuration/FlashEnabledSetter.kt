/*
 * On each call, sets the camera view model's flash flag from the Boolean configured under the
 * params key.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel

internal class FlashEnabledSetter(
    private val cameraViewModel: GenericDocumentCameraViewModel,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        // A null or non-Boolean entry makes this cast throw.
        cameraViewModel.flashEnabled = helper.configuration[params.key] as Boolean
    }
}
