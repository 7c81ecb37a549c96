/*
 * On each call, writes the configured string found under the params key into the permission
 * screen's description text.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView

internal class CameraPermissionDescriptionSetter(
    private val cameraView: GenericDocumentCameraView,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        // The entry must be a non-null String, or the cast throws.
        cameraView.getPermissionBinding().cameraPermissionDescription.text =
            helper.configuration[params.key] as String
    }
}
