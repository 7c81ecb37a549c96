/*
 * Passes the configured sharpness acceptance factor under this parameter's key from the helper's
 * configuration to the camera view model when invoked.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel

internal class ApplySharpnessAcceptanceFactor(
    private val cameraViewModel: GenericDocumentCameraViewModel,
    private val helper: GenericDocumentConfigurationHelper,
    private val value: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {
    /**
     * The receiver is ignored; the entry must be a Float, since a Double or Int is not converted
     * and makes the cast throw.
     */
    override fun invoke(receiver: Any) {
        cameraViewModel.setSharpnessAcceptanceFactor(helper.configuration[value.key] as Float)
    }
}
