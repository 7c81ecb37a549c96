/*
 * Copies the Int stored under value.key in the helper's configuration into the view model's
 * maxNumberOfPages each time it is invoked; the argument is ignored.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Maximum number of scanned pages during 'multi-page' session.
 */
internal class MaxNumberOfPagesSetter(
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * Only a boxed Int passes the cast; a null entry or a Long such as 5L throws.
     */
    override fun invoke(checkIfValuePresented: Any) {
        cameraViewModel.maxNumberOfPages = helper.configuration[value.key] as Int
    }
}
