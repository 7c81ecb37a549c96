/*
 * Forwards the Boolean stored under value.key in the helper's configuration to the view model's
 * setForceUserGuidance whenever invoked, ignoring the argument.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Whether user guidance is forced.
 */
internal class ForceUserGuidanceSetter(
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * Only a boxed Boolean passes the cast; a null or a String such as "true" throws.
     */
    override fun invoke(checkIfValuePresented: Any) {
        cameraViewModel.setForceUserGuidance(helper.configuration[value.key] as Boolean)
    }
}
