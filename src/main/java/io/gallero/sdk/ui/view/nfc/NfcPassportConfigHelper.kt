/*
 * Holds a configuration map for the NFC passport screen and pushes its values into the view model,
 * the MRZ camera view and the NFC view on request. setConfiguration must be called before
 * applyConfiguration; until then the map is empty and applying does nothing. Keys are visited in
 * the enum's declaration order, absent keys are skipped, and each value is cast to its key's type.
 * The success-beep choice is stored here for other code to read, not pushed into any view.
 */
package io.gallero.sdk.ui.view.nfc

import androidx.fragment.app.FragmentActivity
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.mrz.MRZCameraView
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfigurationParams
import java.io.Serializable

/** Applies the NFC passport screen's configuration (keys of [NfcPassportConfigurationParams]) to its parts. */
class NfcPassportConfigHelper {
    /**
     * Starts true, and only a SUCCESS_BEEP_ENABLED value changes it. The value persists until a
     * later applyConfiguration sets it again.
     */
    var playSuccessBeep = true
        private set

    private var configuration: Map<String, Serializable> = emptyMap()

    /**
     * Replaces the whole map but does not apply it; applyConfiguration has to be called
     * afterwards.
     */
    fun setConfiguration(configuration: Map<String, Serializable>) {
        this.configuration = configuration
    }

    internal fun applyConfiguration(viewModel: NfcPassportViewModel, cameraView: MRZCameraView, nfcView: NfcPassportView,
                                    @Suppress("UNUSED_PARAMETER") activity: FragmentActivity) {
        for (param in NfcPassportConfigurationParams.values()) {
            // Keys missing from the map are skipped, leaving that part's own default in place.
            val value = configuration[param.key] ?: continue
            val view = nfcView.configuration
            when (param) {
                NfcPassportConfigurationParams.FLASH_ENABLED -> viewModel.setFlashEnabled(value as Boolean)
                NfcPassportConfigurationParams.SUCCESS_BEEP_ENABLED -> playSuccessBeep = value as Boolean
                NfcPassportConfigurationParams.SAVE_PHOTO_IMAGE -> viewModel.setSavePhotoImageAllowed(value as Boolean)
                NfcPassportConfigurationParams.ORIENTATION_LOCK_MODE -> cameraView.setCameraOrientationMode(value as CameraOrientationMode)
                NfcPassportConfigurationParams.CAMERA_MODULE -> cameraView.setCameraModule(value as CameraModule)
                NfcPassportConfigurationParams.CAMERA_PREVIEW_MODE -> cameraView.setCameraPreviewMode(value as CameraPreviewMode)
                // The colour goes both to the NFC view's configuration and straight onto the
                // camera's top toolbar, so both steps share one top-bar colour.
                NfcPassportConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    view.toolbarColor = value as Int
                    cameraView.cameraBinding.cameraTopToolbar.setBackgroundColor(value)
                }
                NfcPassportConfigurationParams.TOP_BAR_BUTTONS_COLOR -> view.toolbarButtonColor = value as Int
                NfcPassportConfigurationParams.PROGRESS_BAR_COLOR -> view.progressBarColor = value as Int
                NfcPassportConfigurationParams.CANCEL_BUTTON_TITLE -> cameraView.cameraBinding.cancelView.setText(value as String)
                NfcPassportConfigurationParams.FINDER_TEXT_HINT -> cameraView.descriptionBinding.finderDescription.text = value as String
                NfcPassportConfigurationParams.SCAN_PASSPORT_TITLE -> view.scanPassportTitle = value as String
                NfcPassportConfigurationParams.DOWNLOAD_DATA_TITLE -> view.downloadDataTitle = value as String
                NfcPassportConfigurationParams.DOWNLOADING_DATA_TITLE -> view.downloadingDataTitle = value as String
                NfcPassportConfigurationParams.DOWNLOAD_ERROR_TITLE -> view.downloadErrorTitle = value as String
                NfcPassportConfigurationParams.AUTH_ERROR_TITLE -> view.authErrorTitle = value as String
                NfcPassportConfigurationParams.NO_CHIP_ERROR_TITLE -> view.noChipErrorTitle = value as String
                NfcPassportConfigurationParams.CHIP_DISABLED_ERROR_TITLE -> view.chipDisabledErrorTitle = value as String
                NfcPassportConfigurationParams.RETRY_BUTTON_TITLE -> view.retryButtonTitle = value as String
                // One flag covers the NFC view's buttons and the camera permission screen's
                // enable-camera button.
                NfcPassportConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                    view.isButtonsAllCaps = value as Boolean
                    cameraView.permissionBinding.enableCameraBtn.isAllCaps = value
                }
            }
        }
    }
}
