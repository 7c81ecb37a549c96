/*
 * Declares the NFC passport screen's configuration keys and a builder that stores values under
 * them. Each setter writes one entry into a HashMap keyed by the enum's key string, and a later
 * call for the same key replaces the earlier value. NfcPassportScannerFragment.newInstance takes
 * the returned map, and NfcPassportConfigHelper reads it back and casts each value to the type its
 * key implies.
 */
package io.gallero.sdk.ui.view.nfc.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable

/** The NFC passport screen's settings, each under its key in the screen's configuration. */
enum class NfcPassportConfigurationParams(val key: String) {
    /**
     * Each key string must match what NfcPassportConfigHelper looks up, since it matches values
     * only by param.key.
     */
    FLASH_ENABLED("flashEnabled"),
    SUCCESS_BEEP_ENABLED("successBeepEnabled"),
    SAVE_PHOTO_IMAGE("savePhotoImage"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    CAMERA_MODULE("cameraModule"),
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    PROGRESS_BAR_COLOR("progressBarColor"),
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    FINDER_TEXT_HINT("finderTextHint"),
    SCAN_PASSPORT_TITLE("scanPassportTitle"),
    DOWNLOAD_DATA_TITLE("downloadDataTitle"),
    DOWNLOADING_DATA_TITLE("downloadingDataTitle"),
    DOWNLOAD_ERROR_TITLE("downloadErrorTitle"),
    AUTH_ERROR_TITLE("authErrorTitle"),
    NO_CHIP_ERROR_TITLE("noChipErrorTitle"),
    CHIP_DISABLED_ERROR_TITLE("chipDisabledErrorTitle"),
    RETRY_BUTTON_TITLE("retryButtonTitle"),
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps")
}

/** Builds the NFC passport screen's configuration. */
class NfcPassportConfiguration {
    /**
     * One entry per key; setting a key again overwrites it.
     */
    private val values = HashMap<String, Serializable>()

    /**
     * Returns the builder's own map object, so values set after this call also appear in a map
     * obtained earlier.
     */
    fun getNfcPassportConfiguration(): Map<String, Serializable> = values

    /**
     * All setters go through here, so the stored key is always the enum's key string.
     */
    private fun set(param: NfcPassportConfigurationParams, value: Serializable) { values[param.key] = value }

    /**
     * Setters return Unit, so calls cannot be chained.
     */
    fun setFlashEnabled(enabled: Boolean) = set(NfcPassportConfigurationParams.FLASH_ENABLED, enabled)
    fun setSuccessBeepEnabled(enabled: Boolean) = set(NfcPassportConfigurationParams.SUCCESS_BEEP_ENABLED, enabled)
    /** Saves the chip's face photo as a JPEG file whose Uri the result carries. */
    fun setSavePhotoImage(save: Boolean) = set(NfcPassportConfigurationParams.SAVE_PHOTO_IMAGE, save)
    /**
     * Enum values are stored directly, since Java enums are Serializable.
     */
    fun setOrientationLockMode(mode: CameraOrientationMode) = set(NfcPassportConfigurationParams.ORIENTATION_LOCK_MODE, mode)
    fun setCameraModule(module: CameraModule) = set(NfcPassportConfigurationParams.CAMERA_MODULE, module)
    fun setCameraPreviewMode(mode: CameraPreviewMode) = set(NfcPassportConfigurationParams.CAMERA_PREVIEW_MODE, mode)
    /**
     * Colours are stored as Int, which the helper casts back when applying them.
     */
    fun setTopBarBackgroundColor(color: Int) = set(NfcPassportConfigurationParams.TOP_BAR_BACKGROUND_COLOR, color)
    fun setTopBarButtonsColor(color: Int) = set(NfcPassportConfigurationParams.TOP_BAR_BUTTONS_COLOR, color)
    fun setProgressBarColor(color: Int) = set(NfcPassportConfigurationParams.PROGRESS_BAR_COLOR, color)
    fun setCancelButtonTitle(title: String) = set(NfcPassportConfigurationParams.CANCEL_BUTTON_TITLE, title)
    fun setFinderTextHint(text: String) = set(NfcPassportConfigurationParams.FINDER_TEXT_HINT, text)
    fun setScanPassportTitle(title: String) = set(NfcPassportConfigurationParams.SCAN_PASSPORT_TITLE, title)
    fun setDownloadDataTitle(title: String) = set(NfcPassportConfigurationParams.DOWNLOAD_DATA_TITLE, title)
    fun setDownloadingDataTitle(title: String) = set(NfcPassportConfigurationParams.DOWNLOADING_DATA_TITLE, title)
    fun setDownloadErrorTitle(title: String) = set(NfcPassportConfigurationParams.DOWNLOAD_ERROR_TITLE, title)
    fun setAuthErrorTitle(title: String) = set(NfcPassportConfigurationParams.AUTH_ERROR_TITLE, title)
    fun setNoChipErrorTitle(title: String) = set(NfcPassportConfigurationParams.NO_CHIP_ERROR_TITLE, title)
    fun setChipDisabledErrorTitle(title: String) = set(NfcPassportConfigurationParams.CHIP_DISABLED_ERROR_TITLE, title)
    fun setRetryButtonTitle(title: String) = set(NfcPassportConfigurationParams.RETRY_BUTTON_TITLE, title)
    /**
     * Applies to the NFC view's buttons and to the camera's enable-camera button.
     */
    fun setUseButtonsAllCaps(allCaps: Boolean) = set(NfcPassportConfigurationParams.USE_BUTTONS_ALL_CAPS, allCaps)
}
