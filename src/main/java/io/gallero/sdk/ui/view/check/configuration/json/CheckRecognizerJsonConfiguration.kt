/*
 * Holds the settings for a check-recognizer camera screen, including colors, button labels, finder
 * shape, flash, orientation and accepted check standards. Every property is a nullable var with no
 * default, so each setting can be left absent or changed after construction.
 */
package io.gallero.sdk.ui.view.check.configuration.json

import io.gallero.sdk.ui.configuration.json.JsonCameraModule
import io.gallero.sdk.ui.configuration.json.JsonCameraPreviewMode
import io.gallero.sdk.ui.configuration.json.JsonColor
import io.gallero.sdk.ui.configuration.json.JsonFinderAspectRatio
import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode

/**
 * Being a data class, equals, hashCode and copy use all the constructor properties, so changing a
 * var changes the hash of an instance already stored in a hash-based collection. Callers must pass
 * every argument, even if only as null.
 */
data class CheckRecognizerJsonConfiguration(

        var version: String?,

        var screen: String?,

        var acceptedCheckStandards: List<JsonCheckStandard>?,

        var cameraModule: JsonCameraModule?,

        var cameraOverlayColor: JsonColor?,

        var cancelButtonTitle: String?,

        var captureHighResolutionImage: Boolean?,

        var enableCameraButtonTitle: String?,

        var enableCameraExplanationText: String?,

        var finderAspectRatio: JsonFinderAspectRatio?,

        var finderLineColor: JsonColor?,

        var finderLineWidth: Double?,

        var flashButtonHidden: Boolean?,

        var flashButtonTitle: String?,

        var flashEnabled: Boolean?,

        var orientationLockMode: JsonOrientationLockMode?,

        var topBarBackgroundColor: JsonColor?,

        var topBarButtonsActiveColor: JsonColor?,

        var topBarButtonsInactiveColor: JsonColor?,

        var userGuidanceBackgroundColor: JsonColor?,

        var userGuidanceTextColor: JsonColor?,

        var userGuidanceStringValues: JsonCheckUserGuidanceStrings?,

        var useButtonsAllCaps: Boolean?,

        var cameraPreviewMode: JsonCameraPreviewMode?

)
