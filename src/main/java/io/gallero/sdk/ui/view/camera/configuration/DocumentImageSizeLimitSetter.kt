package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 *  Passes the configured size limit of the saved document image
 *  to the camera view model.
 */
internal class DocumentImageSizeLimitSetter(
    private val model: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The stored value must be a PageStorageProcessor.Configuration.Size; null or any other
        // type makes the cast throw before the model changes.
        model.setDocumentImageSizeLimit(helper.configuration[value.key] as PageStorageProcessor.Configuration.Size)
    }
}
