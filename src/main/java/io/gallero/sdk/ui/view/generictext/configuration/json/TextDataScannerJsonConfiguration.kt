/*
 * Holds settings for a text data scanner screen as flat, nullable, mutable values, typed with the
 * Json camera, color, orientation and preview types plus a JsonTextDataScannerStep. It carries
 * data only and runs no logic.
 */
package io.gallero.sdk.ui.view.generictext.configuration.json

import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * No parameter has a default, so a caller must pass all 27 arguments, nulls included, and any
 * property may be null. As a data class, equals, hashCode and copy cover all 27 properties, and
 * because each is a var, any holder of an instance can change it.
 */
data class TextDataScannerJsonConfiguration(
        var version: String?,
        var screen: String?,

        var cameraModule: JsonCameraModule?,

        var cameraOverlayColor: JsonColor?,

        var cancelButtonTitle: String?,
        var enableCameraButtonTitle: String?,
        var enableCameraExplanationText: String?,

        var finderLineColor: JsonColor?,
        var finderLineWidth: Double?,
        var finderTextHintColor: JsonColor?,

        var flashButtonHidden: Boolean?,
        var flashButtonTitle: String?,
        var flashEnabled: Boolean?,

        var orientationLockMode: JsonOrientationLockMode?,

        var topBarBackgroundColor: JsonColor?,
        var topBarButtonsActiveColor: JsonColor?,
        var topBarButtonsInactiveColor: JsonColor?,

        var wordBoxHighlightColor: JsonColor?,
        var wordBoxHighlightEnabled: Boolean?,

        var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int?,
        var maximumNumberOfAccumulatedFrames: Int?,

        var supportedLanguages: List<String>?,

        var ocrResolutionLimit: Long?,

        var useButtonsAllCaps: Boolean?,
        var replaceCancelButtonWithIcon: Boolean?,

        var cameraPreviewMode: JsonCameraPreviewMode?,

        var textDataScannerStep: JsonTextDataScannerStep?,
)
