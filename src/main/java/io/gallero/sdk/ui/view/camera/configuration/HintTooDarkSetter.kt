/*
 * Stores the String found under value.key in the camera view's hintTooDark property; invoke never
 * reads its argument.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding

/**
 * Camera pop-up text: "hint too dark".
 */
internal class HintTooDarkSetter(
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * The cast throws if the entry is null or not a String, so hintTooDark keeps its previous
     * value.
     */
    override fun invoke(checkIfValuePresented: Any) {
        cameraBinding.cameraView.hintTooDark = helper.configuration[value.key] as String
    }
}
