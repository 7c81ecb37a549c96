/*
 * Lists the MRZ screen's settings with their map keys. It also provides MRZScannerConfiguration, a
 * chainable builder that stores each value under its setting's key.
 */
package io.gallero.sdk.ui.view.mrz.configuration

/** The MRZ screen's settings, each under its key in the screen's configuration. */
enum class MRZScannerConfigurationParams(val key: String) {
    FLASH_ENABLED("flashEnabled"),
    SUCCESS_BEEP_ENABLED("successBeepEnabled"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    CAMERA_MODULE("cameraModule"),
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    CAMERA_OVERLAY_COLOR("cameraOverlayColor"),
    FINDER_LINE_COLOR("finderLineColor"),
    FINDER_TEXT_HINT_COLOR("finderTextHintColor"),
    FINDER_LINE_WIDTH("finderLineWidth"),
    FINDER_ASPECT_RATIO("finderAspectRatio"),
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    CANCEL_BUTTON_ICON("cancelButtonIcon"),
    FINDER_TEXT_HINT("finderTextHint"),
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"),
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps")
}

/** Builds the MRZ screen's configuration: each value under its setting's key. */
class MRZScannerConfiguration {
    private val values = HashMap<String, java.io.Serializable>()

    /**
     * Returns the builder's own map, not a copy, so later set calls also show up in a map already
     * handed out.
     */
    fun getMrzScannerConfiguration(): Map<String, java.io.Serializable> = values

    /**
     * Setting the same parameter twice keeps only the later value; apply returns the builder so
     * calls can be chained.
     */
    fun set(param: MRZScannerConfigurationParams, value: java.io.Serializable) = apply { values[param.key] = value }
}
