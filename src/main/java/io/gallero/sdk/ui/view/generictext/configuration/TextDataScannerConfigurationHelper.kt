/*
 * Holds a caller-supplied key/value map and pushes its entries onto the text scanner, one
 * parameter per call. Targets are the camera view and its bindings, the view model, or the text
 * recognizer. setConfiguration must run before applyConfigurationValue, because each apply reads
 * whatever map is stored at that moment. Until then the map is empty, so only the top-bar button
 * colours take effect, using resource fallbacks. Each branch reads the entry under the parameter's
 * key, casts it to the type its setter expects, and runs through a private guard that checks the
 * key is present.
 */
package io.gallero.sdk.ui.view.generictext.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.entity.Language
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor
import io.gallero.sdk.ui.view.generictext.TextDataCameraView
import io.gallero.sdk.ui.view.generictext.TextDataScannerCameraViewModel

class TextDataScannerConfigurationHelper {

    /**
     * Starts empty, so applying any guarded parameter before setConfiguration does nothing. Values
     * are typed Any, and each branch below casts to the type it needs.
     */
    private var configuration: Map<String, Any> = HashMap()

    /**
     * Replaces the whole map rather than merging into it. Keys missing from the new map are not
     * seen by later applies, while settings already pushed onto views stay as they were.
     */
    fun setConfiguration(map: Map<String, Any>) {
        this.configuration = map
    }

    /**
     * Applies a single parameter, so a caller wanting the full configuration calls this once per
     * parameter. A stored value of the wrong type fails its cast with ClassCastException at this
     * call; for example, an Int stored under FLASH_ENABLED.
     */
    internal fun applyConfigurationValue(value: TextDataScannerConfigurationParams, viewModel: TextDataScannerCameraViewModel, view: TextDataCameraView, genericTextRecognizer: GenericTextRecognizer, context: Context) {
        val binding = view.binding

        when (value) {
            TextDataScannerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(value) {
                    // Flash state goes through the view model, while the camera settings below go
                    // directly to the view.
                    viewModel.setFlashEnabled(configuration[value.key] as Boolean)
                }
            }
            TextDataScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    view.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                }
            }
            TextDataScannerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    view.setCameraModule(configuration[value.key] as CameraModule)
                }
            }
            TextDataScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                checkIfValuePresented(value) {
                    view.setCameraPreviewMode(configuration[value.key] as CameraPreviewMode)
                }
            }
            TextDataScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    val topBarBGColor = configuration[value.key] as Int
                    // The cast requires the context to be an Activity; any other Context throws
                    // ClassCastException here. Later uses of the window go through safe calls.
                    val window = (context as Activity).window
                    // The status bar colour is only drawn while the window draws system bar
                    // backgrounds, so the flag is added before the colour is set.
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = topBarBGColor

                    // A light background gets dark status bar icons. For example, white has
                    // luminance 1.0 and gets the flag, and a dark colour clears it again. Other
                    // visibility flags are kept.
                    window?.decorView?.setStatusBarIconsFor(topBarBGColor)

                    // The same colour also fills the toolbar and the camera permission view, so
                    // both match the status bar.
                    binding.cameraTopToolbar.setBackgroundColor(topBarBGColor)
                    view.permissionBinding.cameraPermissionView.setBackgroundColor(topBarBGColor)
                }
            }
            // Both keys share one branch because each colour list needs both colours. The branch
            // is not guarded: a missing key falls back to a resource colour, so an empty map gives
            // the accent colour and the inactive tool colour.
            TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR, TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                val activeColor = if (configuration.containsKey(TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) configuration[TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int else ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
                val inactiveColor = if (configuration.containsKey(TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) configuration[TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int else ContextCompat.getColor(context, R.color.gallero_sdk_camera_tool_button_color_inactive)


                // ColorStateList uses the first state set that matches, so this order matters. A
                // pressed button gets the active colour even while unchecked, a checked one gets
                // the active colour, and only an unpressed, unchecked one gets the inactive
                // colour.
                val states = arrayOf(
                        intArrayOf( android.R.attr.state_pressed),
                        intArrayOf( android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                )
                val colors = intArrayOf(activeColor, activeColor, inactiveColor)

                val colorStateList = ColorStateList(states, colors)


                binding.flashIcon.setColorFilter(colorStateList)
                binding.cancelView.setColorFilter(colorStateList, activeColor)
                // The permission-screen texts and icon take only the active colour, not the state
                // list.
                view.permissionBinding.cameraPermissionDescription.setTextColor(activeColor)
                view.permissionBinding.enableCameraBtn.setTextColor(activeColor)
                view.permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)
            }
            TextDataScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(value) {
                    binding.finderOverlay.setOverlayColor(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(value) {
                    binding.finderOverlay.setStrokeColor(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                checkIfValuePresented(value) {
                    view.descriptionBinding.finderDescription.setTextColor(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(value) {
                    binding.finderOverlay.setStrokeWidth(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    binding.cancelView.setText(configuration[value.key] as String)
                }
            }
            TextDataScannerConfigurationParams.CANCEL_BUTTON_ICON -> {
                checkIfValuePresented(value) {
                    binding.cancelView.setImageDrawableResource(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.cameraPermissionDescription.setText(configuration[value.key] as String)
                }
            }
            TextDataScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.enableCameraBtn.setText(configuration[value.key] as String)
                }
            }
            TextDataScannerConfigurationParams.WORDBOX_HIGHLIGHT_COLOR -> {
                checkIfValuePresented(value) {
                    binding.wordboxPreview.setColor(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.WORDBOX_HIGHLIGHT_ENABLED -> {
                checkIfValuePresented(value) {
                    // True shows the word box preview; false sets it to GONE, which also removes
                    // it from layout instead of only hiding it.
                    binding.wordboxPreview.visibility = if (configuration[value.key] as Boolean) View.VISIBLE else View.GONE
                }
            }
            TextDataScannerConfigurationParams.MINIMUM_NUMBER_OF_REQUIRED_FRAMES_WITH_EQUAL_RECOGNITION_RESULT -> {
                checkIfValuePresented(value) {
                    // This value and the recognizer values below are passed on without any range
                    // check in this class.
                    genericTextRecognizer.setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES -> {
                checkIfValuePresented(value) {
                    genericTextRecognizer.setMaximumNumberOfAccumulatedFrames(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.SUPPORTED_LANGUAGES -> {
                checkIfValuePresented(value) {
                    // The value must be an Array<String>; a List fails the cast. Each tag is
                    // resolved with Language.languageByTessTag, and the !! throws
                    // NullPointerException for a tag with no match, so one unknown tag stops the
                    // whole set from being applied. Equal tags collapse in the Set, so two copies
                    // of one tag give a single language.
                    genericTextRecognizer.setSupportedLanguages((configuration[value.key] as Array<String>).map { Language.languageByTessTag(it)!! }.toSet())
                }
            }
            TextDataScannerConfigurationParams.OCR_RESOLUTION_LIMIT -> {
                checkIfValuePresented(value) {
                    genericTextRecognizer.setOcrResolutionLimit(configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {
                    // One flag drives both buttons, so their capitalisation stays the same.
                    val enabled = configuration[value.key] as Boolean
                    view.permissionBinding.enableCameraBtn.isAllCaps = enabled
                    binding.cancelView.isAllCaps = enabled
                }
            }
            else -> {
            }
        }
    }

    private fun getColor(context: Context, resId: Int): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(resId))
        val colorId = try {
            typedArray.getResourceId(0, 0)
        } finally {
            typedArray.recycle()
        }
        return ContextCompat.getColor(context, colorId)
    }

    // Runs the function only when the configuration contains the key, even if its value is null
    private fun checkIfValuePresented(value: TextDataScannerConfigurationParams, function: Any.() -> Unit): Boolean? {
        // takeIf turns false into null, so the result is true after the block runs and null
        // otherwise. The block receives that true as its receiver and does not use it, and callers
        // here ignore the result.
        return configuration.containsKey(value.key).takeIf { it }?.also { function(it) }
    }
}
