/*
 * Applies caller-supplied settings for the license plate scanner screen, one parameter per call,
 * to the camera view and its bindings, the view model, the scanner and the confirmation dialog
 * config. Fill `configuration` first, then call applyConfigurationValue for each parameter to
 * apply. Every branch except the top bar buttons colors branch does nothing when its key is
 * missing. That branch always runs and uses resource colors for any key that is absent. Each value
 * is cast to the type its branch expects, so a value of another type throws ClassCastException.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.WindowManager
import androidx.core.content.ContextCompat
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.licenseplate.LicensePlateScanStrategy
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor
import io.gallero.sdk.ui.view.licenseplate.LicensePlateCameraView
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerCameraViewModel
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateDialogConfig

/**
 * Holds only the settings map; the views, scanner and dialog config it writes to are passed in on
 * each call, so one instance can serve whatever targets the caller hands it.
 */
class LicensePlateScannerConfigurationHelper {
    /**
     * Keys are the `key` strings of LicensePlateScannerConfigurationParams. The map is read at
     * apply time, so replacing it after a parameter was applied changes nothing until that
     * parameter is applied again.
     */
    var configuration: Map<String, Any> = HashMap()

    /**
     * Dispatches on the single parameter given and writes only that parameter's targets. Calling
     * it for both TOP_BAR_BUTTONS_COLOR and TOP_BAR_BUTTONS_INACTIVE_COLOR runs the same combined
     * branch twice with the same result.
     */
    internal fun applyConfigurationValue(
            value: LicensePlateScannerConfigurationParams,
            viewModel: LicensePlateScannerCameraViewModel,
            view: LicensePlateCameraView,
            licensePlateScanner: LicensePlateScanner,
            confirmationDialogConfig: LicensePlateDialogConfig,
            context: Context
    ) {
        // The camera view binding is fetched once and shared by every branch below; the permission
        // and description bindings are reached through `view` instead.
        view.binding.let { binding ->
            when (value) {
                LicensePlateScannerConfigurationParams.FLASH_ENABLED -> {
                    checkIfValuePresented(value) {
                        viewModel.setFlashEnabled(configuration[value.key] as Boolean)
                    }
                }
                LicensePlateScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                    checkIfValuePresented(value) {
                        view.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                    }
                }
                LicensePlateScannerConfigurationParams.CAMERA_MODULE -> {
                    checkIfValuePresented(value) {
                        view.setCameraModule(configuration[value.key] as CameraModule)
                    }
                }
                LicensePlateScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    checkIfValuePresented(value) {
                        (configuration[value.key] as Int).let { color ->
                            (context as Activity).window?.let { window ->
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                window.statusBarColor = color
                                // A light background (luminance above 0.5) gets dark status bar
                                // icons so they stay readable, and a dark one gets light icons again.
                                // Other system UI visibility flags are kept.
                                window.decorView?.setStatusBarIconsFor(color)
                            }
                            // The toolbar and the camera permission screen get the same color as
                            // the status bar, so the top edge looks continuous in both states.
                            binding.cameraTopToolbar.setBackgroundColor(color)
                            view.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                        }
                    }
                }
                // Either key triggers this branch, and it always reads both. Example: only
                // TOP_BAR_BUTTONS_COLOR is set to red, so pressed and checked states are red,
                // while the unchecked state falls back to the
                // gallero_sdk_camera_tool_button_color_inactive resource.
                LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR, LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    val accentColor = if (configuration.containsKey(LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                        configuration[LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
                    }
                    val accentInactiveColor = if (configuration.containsKey(LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                        configuration[LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                    }
                    // ColorStateList uses the first state set that matches, so the pressed entry
                    // comes first and a pressed but unchecked button shows the accent color rather
                    // than the inactive one; the last entry matches any unchecked state.
                    val colorStateList = ColorStateList(
                            arrayOf(
                                    intArrayOf(android.R.attr.state_pressed),
                                    intArrayOf(android.R.attr.state_checked),
                                    intArrayOf(-android.R.attr.state_checked)
                            ), intArrayOf(
                            accentColor,
                            accentColor,
                            accentInactiveColor
                    )
                    )
                    // The flash icon gets the whole state list, so its tint follows its checked
                    // state.
                    binding.flashIcon.setColorFilter(colorStateList)

                    binding.cancelView.setColorFilter(colorStateList, accentColor)
                    // The permission screen uses only the plain accent color, never the inactive
                    // one.
                    view.permissionBinding.let {
                        it.cameraPermissionDescription.setTextColor(accentColor)
                        it.enableCameraBtn.setTextColor(accentColor)
                        it.cameraPermissionIcon.setColorFilter(accentColor)
                    }
                }
                LicensePlateScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                    checkIfValuePresented(value) {
                        // The overlay and finder line settings below all go to the same
                        // finderOverlay view.
                        binding.finderOverlay.setOverlayColor(configuration[value.key] as Int)
                    }
                }
                LicensePlateScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                    checkIfValuePresented(value) {
                        view.setCameraPreviewMode(configuration[value.key] as CameraPreviewMode)
                    }
                }
                LicensePlateScannerConfigurationParams.FINDER_LINE_COLOR -> {
                    checkIfValuePresented(value) {
                        binding.finderOverlay.setStrokeColor(configuration[value.key] as Int)
                    }
                }
                LicensePlateScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                    checkIfValuePresented(value) {
                        // The width must be stored as an Int; it is forwarded without a range
                        // check.
                        binding.finderOverlay.setStrokeWidth(configuration[value.key] as Int)
                    }
                }
                LicensePlateScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                    checkIfValuePresented(value) {
                        binding.cancelView.setText(configuration[value.key] as String)
                    }
                }
                LicensePlateScannerConfigurationParams.CANCEL_BUTTON_ICON -> {
                    checkIfValuePresented(value) {
                        // The value is a drawable resource id stored as an Int, not a drawable.
                        binding.cancelView.setImageDrawableResource(configuration[value.key] as Int)
                    }
                }
                LicensePlateScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                    checkIfValuePresented(value) {
                        view.permissionBinding.cameraPermissionDescription.text = configuration[value.key] as String
                    }
                }
                LicensePlateScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                    checkIfValuePresented(value) {
                        view.permissionBinding.enableCameraBtn.text = configuration[value.key] as String
                    }
                }
                LicensePlateScannerConfigurationParams.MIN_EQUAL_FRAMES_RESULTS_COUNT -> {
                    checkIfValuePresented(value) {
                        // Both frame counts are forwarded to the scanner unchanged; no bounds are
                        // checked here.
                        licensePlateScanner.setMinimumNumberOfRequiredFramesWithEqualScanResult(configuration[value.key] as Int)
                    }
                }
                LicensePlateScannerConfigurationParams.MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES -> {
                    checkIfValuePresented(value) {
                        licensePlateScanner.setMaximumNumberOfAccumulatedFrames(configuration[value.key] as Int)
                    }
                }
                LicensePlateScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                    checkIfValuePresented(value) {
                        // One flag sets all caps on both the enable camera button and the cancel
                        // button.
                        val allCaps = configuration[value.key] as Boolean
                        view.permissionBinding.enableCameraBtn.isAllCaps = allCaps
                        binding.cancelView.isAllCaps = allCaps
                    }
                }
                // The confirmation dialog entries only write into confirmationDialogConfig; no
                // dialog is touched here.
                LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_TITLE -> {
                    checkIfValuePresented(value) {
                        confirmationDialogConfig.setDialogTitle(
                                configuration[value.key] as String
                        )
                    }
                }
                LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_MESSAGE -> {
                    checkIfValuePresented(value) {
                        confirmationDialogConfig.setDialogMessage(
                                configuration[value.key] as String
                        )
                    }
                }
                LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_TITLE -> {
                    checkIfValuePresented(value) {
                        confirmationDialogConfig.setConfirmButtonText(
                                configuration[value.key] as String
                        )
                    }
                }
                LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_RETRY_BUTTON_TITLE -> {
                    checkIfValuePresented(value) {
                        confirmationDialogConfig.setRetryButtonText(
                                configuration[value.key] as String
                        )
                    }
                }
                LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_ACCENT_COLOR -> {
                    checkIfValuePresented(value) {
                        confirmationDialogConfig.setAccentColor(
                                configuration[value.key] as Int
                        )
                    }
                }
                LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED -> {
                    checkIfValuePresented(value) {
                        // The filled flag and the filled text color are separate keys, so setting
                        // one leaves the other as it was.
                        confirmationDialogConfig.setButtonFilled(
                                configuration[value.key] as Boolean
                        )
                    }
                }
                LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED_TEXT_COLOR -> {
                    checkIfValuePresented(value) {
                        confirmationDialogConfig.setFilledButtonTextColor(
                                configuration[value.key] as Int
                        )
                    }
                }
                LicensePlateScannerConfigurationParams.FINDER_TEXT_HINT -> {
                    checkIfValuePresented(value) {
                        // The finder hint text and its color live in the description binding, not
                        // the camera binding.
                        view.descriptionBinding.finderDescription.text = configuration[value.key] as String
                    }
                }
                LicensePlateScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                    checkIfValuePresented(value) {
                        view.descriptionBinding.finderDescription.setTextColor(configuration[value.key] as Int)
                    }
                }
                LicensePlateScannerConfigurationParams.SCAN_STRATEGY -> {
                    checkIfValuePresented(value) {
                        // The value must be a LicensePlateScanStrategy instance.
                        licensePlateScanner.setScanStrategy(configuration[value.key] as LicensePlateScanStrategy)
                    }

                }
                LicensePlateScannerConfigurationParams.SIGNIFICANT_SHAKE_DELAY -> {
                    checkIfValuePresented(value) {
                        // The delay must be stored as a Long; a boxed Int such as 500 fails the
                        // cast with ClassCastException, while 500L works.
                        view.setSignificantShakeDelay(configuration[value.key] as Long)
                    }

                }
            }
        }
    }

    /**
     * Resolves a theme attribute to a color by reading its resource id from the current theme. If
     * the attribute does not resolve, the id is 0 and ContextCompat.getColor throws
     * Resources.NotFoundException.
     */
    private fun getColor(context: Context, colorAttribute: Int): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(colorAttribute))
        val resourceId = try {
            typedArray.getResourceId(0, 0)
        } finally {
            // Recycling in finally releases the TypedArray even when reading the id throws.
            typedArray.recycle()
        }
        return ContextCompat.getColor(context, resourceId)
    }

    // Runs the function only when the configuration holds a value for the given parameter.
    private fun checkIfValuePresented(
            params: LicensePlateScannerConfigurationParams,
            function: (Any) -> Unit
    ) = configuration.containsKey(params.key).takeIf { it }?.also {
        // The lambda receives the Boolean `true` from containsKey, not the stored value, which is
        // why every caller reads the map again by key. The whole expression yields true when the
        // key is present and null otherwise.
        function(it)
    }

}
