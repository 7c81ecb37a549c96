/*
 * Sets the view model's multiPageEnabled flag from the Boolean stored under value.key in the
 * helper's configuration; invoke ignores its argument.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Switching camera into multi page mode.
 */
internal class MultiPageEnabledSetter(
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * A null or non-Boolean entry makes the cast throw, so the flag keeps its previous value.
     */
    override fun invoke(checkIfValuePresented: Any) {
        cameraViewModel.multiPageEnabled = helper.configuration[value.key] as Boolean
    }
}
