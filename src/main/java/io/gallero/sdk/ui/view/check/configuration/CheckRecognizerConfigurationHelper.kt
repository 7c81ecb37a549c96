/*
 * Stores a key-to-value map of settings for the Check camera screen and applies one setting at a
 * time, sending each to the view model, the camera view, its layout bindings or the activity
 * window. setConfiguration swaps in the map, and applyConfigurationValue reads it at call time, so
 * the map must be set before values are applied. Every case except the top-bar button colors runs
 * only when its key is present; that case always runs and falls back to resource colors. Values
 * are cast to the type each case expects, so a stored value of another type throws
 * ClassCastException.
 */
package io.gallero.sdk.ui.view.check.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.WindowManager
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import io.gallero.check.entity.RootDocumentType
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.check.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor
import io.gallero.sdk.ui.view.check.CheckCameraView
import io.gallero.sdk.ui.view.check.CheckCameraViewModel

/**
 * Helper for configuring the Check scanning screen UI.
 *
 * It can be used to configure some basic UI options, such as the cancel button title.
 */
class CheckRecognizerConfigurationHelper {

    /**
     * Starts empty, so until setConfiguration is called only the top-bar button colors case has
     * any effect, and it uses default resource colors.
     */
    private var configuration: Map<String, Any> = HashMap()

    /**
     * Keeps the given map reference, so the values read are whatever the map holds when
     * applyConfigurationValue runs.
     */
    fun setConfiguration(map: Map<String, Any>) {
        configuration = map
    }

    /**
     * Handles one parameter per call, so the caller loops over the parameters it wants applied.
     * The context must be an Activity for TOP_BAR_BACKGROUND_COLOR, because that case casts it to
     * reach the window.
     */
    internal fun applyConfigurationValue(
        value: CheckRecognizerConfigurationParams,
        viewModel: CheckCameraViewModel,
        view: CheckCameraView,
        context: Context,
    ) {
        val binding = view.binding
        when (value) {
            CheckRecognizerConfigurationParams.FLASH_ENABLED ->
                checkIfValuePresented(value) {
                    viewModel.setFlashEnabled(configuration[value.key] as Boolean)
                }
            CheckRecognizerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    view.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                }
            }
            CheckRecognizerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    view.setCameraModule(configuration[value.key] as CameraModule)
                }
            }
            CheckRecognizerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    val color = configuration[value.key] as Int
                    // A context that is not an Activity throws ClassCastException here, before any
                    // color is set.
                    val window = (context as Activity).window
                    // Android applies statusBarColor only when this flag is set on the window, so
                    // the flag is added before the color is assigned.
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = color

                    // A luminance above 0.5 means a light bar, so dark status icons are requested;
                    // below it light icons are requested again. For example, white has luminance 1.0
                    // and black has 0.0. Other system UI flags are kept.
                    window?.decorView?.setStatusBarIconsFor(color)
                    // The toolbar and the permission screen get the same color, so they match the
                    // status bar above them.
                    binding.cameraTopToolbar.setBackgroundColor(color)
                    view.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                }
            }
            // Both keys lead to this one branch, which rebuilds both colors each time. For
            // example, if only TOP_BAR_BUTTONS_INACTIVE_COLOR is configured, the active color
            // falls back to gallero_sdk_colorAccent. Applying both parameters repeats the same
            // work with the same result.
            CheckRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            CheckRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                val color = if (configuration.containsKey(CheckRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                    configuration[CheckRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                } else {
                    ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
                }
                val inactiveColor = if (configuration.containsKey(CheckRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                    configuration[CheckRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                } else {
                    ContextCompat.getColor(context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                }

                // ColorStateList picks the first spec that matches the view's state. Pressed is
                // listed first, so a pressed but unchecked icon gets the active color. The
                // unchecked spec is last, and it matches every state the earlier specs miss.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                )

                // Each entry lines up by index with the state specs above: pressed, checked,
                // unchecked.
                val colors = intArrayOf(color, color, inactiveColor)

                val colorStateList = ColorStateList(states, colors)
                // Only the flash icon switches color with its state; the cancel button and the
                // permission screen elements below get the active color alone.
                binding.flashIcon.setColorFilter(colorStateList)
                binding.cancelBtn.setTextColor(color)
                view.permissionBinding.cameraPermissionDescription.setTextColor(color)
                view.permissionBinding.enableCameraBtn.setTextColor(color)
                view.permissionBinding.cameraPermissionIcon.setColorFilter(color)
            }

            CheckRecognizerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                checkIfValuePresented(value) {
                    view.setCameraPreviewMode(configuration[value.key] as CameraPreviewMode)
                }
            }
            CheckRecognizerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    binding.cancelBtn.text = configuration[value.key] as String
                }
            }

            CheckRecognizerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.cameraPermissionDescription.text = configuration[value.key] as String
                }
            }
            CheckRecognizerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.enableCameraBtn.text = configuration[value.key] as String
                }
            }

            CheckRecognizerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {
                    val isAllCaps = configuration[value.key] as Boolean
                    view.permissionBinding.enableCameraBtn.isAllCaps = isAllCaps
                    binding.cancelBtn.isAllCaps = isAllCaps
                }
            }
            CheckRecognizerConfigurationParams.USER_GUIDANCE_STRING_VALUES -> {
                checkIfValuePresented(value) {
                    val values = configuration[value.key] as CheckUserGuidanceStrings
                    // Each guidance string left null is replaced by its default resource. For
                    // example, a config that sets only scanning still shows the default texts for
                    // start, capturing and processing.
                    viewModel.setHintValues(
                        CheckUserGuidanceStrings(
                            startScanning = values.startScanning
                                ?: context.getString(R.string.gallero_sdk_check_start_scanning),
                            scanning = values.scanning
                                ?: context.getString(R.string.gallero_sdk_check_scanning),
                            capturing = values.capturing
                                ?: context.getString(R.string.gallero_sdk_check_capturing),
                            processing = values.processing
                                ?: context.getString(R.string.gallero_sdk_check_processing)
                        )
                    )
                }
            }
            CheckRecognizerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    // The color is applied as a tint over the hint's existing background drawable,
                    // not as a replacement background.
                    view.binding.hint.backgroundTintList = ColorStateList.valueOf(configuration[CheckRecognizerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR.key] as Int)
                }
            }
            CheckRecognizerConfigurationParams.USER_GUIDANCE_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    view.binding.hint.setTextColor(ColorStateList.valueOf(configuration[CheckRecognizerConfigurationParams.USER_GUIDANCE_TEXT_COLOR.key] as Int))
                }
            }
            CheckRecognizerConfigurationParams.FINDER_LINE_COLOR ->
                checkIfValuePresented(value) {
                    binding.finderOverlay.setStrokeColor(configuration[value.key] as Int)
                }

            CheckRecognizerConfigurationParams.FINDER_ASPECT_RATIO -> {
                checkIfValuePresented(value) {
                    // The finder overlay takes a list of ratios, so the single configured ratio is
                    // wrapped in a one-element list.
                    binding.finderOverlay.setRequiredAspectRatios(listOf(configuration[CheckRecognizerConfigurationParams.FINDER_ASPECT_RATIO.key] as FinderAspectRatio))
                }
            }
            CheckRecognizerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(value) {
                    binding.finderOverlay.setStrokeWidth(configuration[value.key] as Int)
                }
            }
            CheckRecognizerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(value) {
                    binding.finderOverlay.setOverlayColor(configuration[value.key] as Int)
                }
            }
            CheckRecognizerConfigurationParams.ACCEPTED_CHECK_STANDARDS -> {
                checkIfValuePresented(value) {
                    // The stored value must be a java.util.ArrayList. The element type is not
                    // checked at runtime, so wrong elements fail only when they are read later.
                    viewModel.setAcceptedCheckStandards(configuration[value.key] as ArrayList<RootDocumentType>)
                }
            }

            CheckRecognizerConfigurationParams.CAPTURE_HIGH_RESOLUTION_IMAGE -> {
                checkIfValuePresented(value) {
                    viewModel.setCaptureHighResolutionImage(configuration[value.key] as Boolean)
                }
            }
        }
    }

    /**
     * Resolves a theme attribute to a color in two steps. First it reads the attribute's color
     * resource id from the context theme, recycling the TypedArray in finally even if the read
     * throws, then it loads that resource. If the theme does not set the attribute, the id is 0
     * and ContextCompat.getColor throws Resources.NotFoundException.
     */
    private fun getColor(context: Context, @AttrRes colorAttrRes: Int): Int {
        val ta = context.obtainStyledAttributes(intArrayOf(colorAttrRes))
        val resourceId = try {
            ta.getResourceId(0, 0)
        } finally {
            ta.recycle()
        }
        return ContextCompat.getColor(context, resourceId)
    }

    // Runs the block only if the configuration contains a value for the given key.
    private fun checkIfValuePresented(params: CheckRecognizerConfigurationParams, function: Any.() -> Unit): Boolean? {
        // takeIf turns false into null, so the method returns null when the key is missing and
        // true after the block has run. The block receives that true as its receiver and ignores
        // it, and callers ignore the return value.
        return configuration.containsKey(params.key).takeIf { it }?.also {
            function(it)
        }
    }
}
