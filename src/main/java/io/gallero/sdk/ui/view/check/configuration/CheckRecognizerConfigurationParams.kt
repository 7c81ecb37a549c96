package io.gallero.sdk.ui.view.check.configuration

import java.io.Serializable

/** The cheque screen's settings, each under its key in the screen's configuration. */
enum class CheckRecognizerConfigurationParams(val key: String) {
    FLASH_ENABLED("flashEnabled"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    CAMERA_MODULE("cameraModule"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"),
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps"),
    USER_GUIDANCE_STRING_VALUES("userGuidanceStringValues"),
    USER_GUIDANCE_BACKGROUND_COLOR("userGuidanceBackgroundColor"),
    USER_GUIDANCE_TEXT_COLOR("userGuidanceTextColor"),
    FINDER_LINE_COLOR("finderLineColor"),
    FINDER_ASPECT_RATIO("finderAspectRatio"),
    FINDER_LINE_WIDTH("finderLineWidth"),
    CAMERA_OVERLAY_COLOR("cameraOverlayColor"),
    ACCEPTED_CHECK_STANDARDS("acceptedCheckStandards"),
    CAPTURE_HIGH_RESOLUTION_IMAGE("captureHighResolutionImage")
}

/** The hints shown while a cheque is looked for, scanned, captured and processed (null: the default text). */
data class CheckUserGuidanceStrings(
    val startScanning: String?,
    val scanning: String?,
    val capturing: String?,
    val processing: String?
) : Serializable

/** Builds the cheque screen's configuration: each value under its setting's key. */
class CheckRecognizerConfiguration {
    val values = HashMap<String, Serializable>()

    fun set(param: CheckRecognizerConfigurationParams, value: Serializable) = apply { values[param.key] = value }
}
