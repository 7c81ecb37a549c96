/*
 * Reads the value under the parameter's key in the helper's configuration and passes it to the
 * camera view model as the image filter type.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 *  The filter type used for processing of document image.
 */
internal class ImageFilterTypeSetter(
    private val model: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The receiver is unused, and a null or non-ImageFilterType value makes the cast throw.
        model.setImageFilterType(helper.configuration[value.key] as ImageFilterType)
    }
}
