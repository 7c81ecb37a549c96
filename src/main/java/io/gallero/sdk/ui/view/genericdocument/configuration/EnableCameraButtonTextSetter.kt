/*
 * On each call, sets the permission screen's enable-camera button label from the configured string
 * under the params key.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView

internal class EnableCameraButtonTextSetter(
    private val cameraView: GenericDocumentCameraView,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        // A null or non-String entry makes this cast throw.
        cameraView.getPermissionBinding().enableCameraBtn.text = helper.configuration[params.key] as String
    }
}
