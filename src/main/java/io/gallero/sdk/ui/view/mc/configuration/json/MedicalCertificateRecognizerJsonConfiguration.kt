/*
 * Holds every setting for a medical certificate recognizer screen in one mutable record, with each
 * property nullable so that a JSON source can leave any of them out. The camera, finder, top bar,
 * user guidance, error dialog and recognition options are each one flat property, and the colors
 * and the camera, preview and orientation modes use the shared JSON wrapper types.
 */
package io.gallero.sdk.ui.view.mc.configuration.json

import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * None of the parameters has a default, so every construction must pass all of them, null
 * included. Being a data class, equals, hashCode, copy and toString cover all of these properties.
 */
data class MedicalCertificateRecognizerJsonConfiguration(
        var version: String?,
        var screen: String?,
        var cameraModule: JsonCameraModule?,
        var cameraOverlayColor: JsonColor?,
        var cancelButtonTitle: String?,


        var enableCameraButtonTitle: String?,
        var enableCameraExplanationText: String?,
        var finderLineColor: JsonColor?,
        var finderLineWidth: Double?,
        var flashButtonHidden: Boolean?,

        var flashButtonTitle: String?,
        var flashEnabled: Boolean?,
        var orientationLockMode: JsonOrientationLockMode?,
        var topBarBackgroundColor: JsonColor?,
        var topBarButtonsActiveColor: JsonColor?,

        var topBarButtonsInactiveColor: JsonColor?,
        var useButtonsAllCaps: Boolean?,
        var userGuidanceBackgroundColor: JsonColor?,
        var userGuidanceTextColor: JsonColor?,

        var recognizePatientInfo: Boolean?,
        var returnCroppedDocumentImage: Boolean?,

        var errorDialogTitle: String?,
        var errorDialogMessage: String?,
        var errorDialogOkButton: String?,
        var errorDialogAccentColor: JsonColor?,
        var errorDialogOkButtonFilled: Boolean?,
        var errorDialogOkButtonFilledTextColor: JsonColor?,

        var showFinderOverlay: Boolean?,
        var userGuidanceStrings: JsonMedicalCertificateUserGuidanceStrings?,

        var cameraPreviewMode: JsonCameraPreviewMode?)
