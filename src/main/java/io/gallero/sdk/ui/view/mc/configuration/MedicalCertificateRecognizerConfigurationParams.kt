package io.gallero.sdk.ui.view.mc.configuration

import java.io.Serializable

/** The medical certificate screen's settings, each under its key in the screen's configuration. */
enum class MedicalCertificateRecognizerConfigurationParams(val key: String) {
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps"),
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"),
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    CAMERA_MODULE("cameraModule"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    FLASH_ENABLED("flashEnabled"),
    RETURN_CROPPED_DOCUMENT_IMAGE("returnCroppedDocumentImage"),
    RECOGNISE_PATIENT_INFO("recognizePatientInfo"),
    FINDER_LINE_COLOR("finderLineColor"),
    FINDER_LINE_WIDTH("finderLineWidth"),
    CAMERA_OVERLAY_COLOR("cameraOverlayColor"),
    SHOW_FINDER_OVERLAY("showFinderOverlay"),
    ERROR_DIALOG_ACCENT_COLOR("errorDialogAccentColor"),
    ERROR_DIALOG_OK_BUTTON_FILLED("errorDialogOkButtonFilled"),
    ERROR_DIALOG_OK_BUTTON_FILLED_TEXT_COLOR("errorDialogOkButtonFilledTextColor"),
    ERROR_DIALOG_TITLE("errorDialogTitle"),
    ERROR_DIALOG_MESSAGE("errorDialogMessage"),
    ERROR_DIALOG_OK_BUTTON("errorDialogOkButton"),
    USER_GUIDANCE_BACKGROUND_COLOR("userGuidanceBackgroundColor"),
    USER_GUIDANCE_TEXT_COLOR("userGuidanceTextColor"),
    USER_GUIDANCE_STRING_VALUES("userGuidanceStringValues")
}

/** The hints shown while a certificate is looked for, scanned, captured and processed (null: the default text). */
data class MedicalCertificateUserGuidanceStrings(
    val startScanning: String?,
    val scanning: String?,
    val capturing: String?,
    val processing: String?
) : Serializable

/** Builds the medical certificate screen's configuration: each value under its setting's key. */
class MedicalCertificateRecognizerConfiguration {
    val values = HashMap<String, Serializable>()

    fun set(param: MedicalCertificateRecognizerConfigurationParams, value: Serializable) = apply { values[param.key] = value }
}
