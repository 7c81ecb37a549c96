/*
 * Applies a caller-supplied key/value map to the health insurance card camera screen.
 * setConfiguration stores the map, and applyConfigurationValue walks every constant of
 * HealthInsuranceCardScannerConfigurationParams. For each constant it looks up that constant's
 * key, casts the value to the type the constant expects, and pushes it to the view model, the
 * camera view and its sub-bindings, or the activity window. Most constants do nothing when their
 * key is absent, so whatever the views already show stays in place. The exception is the top bar
 * buttons color, which falls back to the accent color resource. setConfiguration must therefore
 * run before applyConfigurationValue, and a value of the wrong type makes the cast throw
 * ClassCastException.
 */
package io.gallero.sdk.ui.view.hic.configuration

import android.app.Activity
import android.view.WindowManager
import androidx.core.content.ContextCompat
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkActivityHicCameraBinding
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraViewModel

internal class HealthInsuranceCardScannerConfigurationHelper {

    /**
     * Holds the map from the last setConfiguration call. It starts empty, so applying before any
     * set only changes the button tint, which then uses the accent color.
     */
    private var configuration: Map<String, Any> = HashMap()

    fun setConfiguration(map: Map<String, Any>) {
        // Keeps a reference to the caller's map rather than a copy, so later changes to a mutable
        // map passed in are seen by the next apply.
        configuration = map
    }

    fun applyConfigurationValue(
        activity: Activity,
        binding: GalleroSdkActivityHicCameraBinding,
        viewModel: HealthInsuranceCardCameraViewModel
    ) {

        // values() lists the constants in declaration order, so the settings are applied in that
        // order.
        val configParams: List<HealthInsuranceCardScannerConfigurationParams> =
            HealthInsuranceCardScannerConfigurationParams.values().toMutableList()

        configParams.forEach { param ->

            val view = binding.hicCameraView

            // Any constant without its own branch falls into the empty else and is ignored.
            when (param) {
                HealthInsuranceCardScannerConfigurationParams.FLASH_ENABLED -> {
                    checkIfValuePresented(param) {
                        // Flash goes to the view model, not to the camera view, unlike the other
                        // camera settings.
                        viewModel.setFlashEnabled(configuration[param.key] as Boolean)
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                    checkIfValuePresented(param) {
                        view.setCameraOrientationMode(configuration[param.key] as CameraOrientationMode)
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.CAMERA_MODULE -> {
                    checkIfValuePresented(param) {
                        view.setCameraModule(configuration[param.key] as CameraModule)
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                    checkIfValuePresented(param) {
                        view.setCameraPreviewMode(configuration[param.key] as CameraPreviewMode)
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        // The value must be a color int, not a resource id, because it is passed
                        // straight to statusBarColor and setBackgroundColor.
                        val color = configuration[param.key] as Int

                        // Set the same color for status bar
                        val window = (view.context as Activity).window
                        // The window only paints statusBarColor when
                        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the flag is added first.
                        // The safe calls skip the window steps when it is null, but the cast just
                        // above throws if the view's context is not an Activity.
                        window?.apply {
                            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            statusBarColor = color
                        }
                        // A light bar (luminance above 0.5) gets dark status bar icons so they
                        // stay readable, and darker colors get light icons again. Other system UI
                        // flags are kept.
                        window?.decorView?.setStatusBarIconsFor(color)

                        // The toolbar and the permission view get the same color, so the top area
                        // matches whether the camera or the permission screen is showing.
                        view.cameraBinding.cameraTopToolbar.setBackgroundColor(color)
                        view.permissionBinding.cameraPermissionView.setBackgroundColor(color)

                    }
                }
                HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                    // This branch does not use checkIfValuePresented, so these views are always
                    // tinted. The tint is either the configured int or, with no key,
                    // gallero_sdk_colorAccent resolved through the activity.
                    val color = if (configuration.contains(param.key)) {
                        configuration[param.key] as Int
                    } else {
                        ContextCompat.getColor(activity, R.color.gallero_sdk_colorAccent)
                    }

                    view.cameraBinding.flashIcon.setColorFilter(color)
                    view.cameraBinding.cancelView.setColorFilter(
                        color,
                        color
                    )
                    // The same button color is used for the permission description text, the
                    // enable button text and the permission icon.
                    view.permissionBinding.cameraPermissionDescription.setTextColor(color)
                    view.permissionBinding.enableCameraBtn.setTextColor(color)
                    view.permissionBinding.cameraPermissionIcon.setColorFilter(
                        color
                    )
                }
                HealthInsuranceCardScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                    checkIfValuePresented(param) {
                        view.cameraBinding.finderOverlay.setOverlayColor(
                            configuration[param.key] as Int
                        )
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.FINDER_LINE_COLOR -> {
                    checkIfValuePresented(param) {
                        view.cameraBinding.finderOverlay
                            .setStrokeColor((configuration[param.key] as Int))
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                    checkIfValuePresented(param) {
                        view.descriptionBinding.finderDescription
                            .setTextColor(configuration[param.key] as Int)
                    }
                }
                // The three detection status texts are stored as properties on hicCameraView,
                // which is the same object as view.
                HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_DETECTION_TEXT -> {
                    checkIfValuePresented(param) {
                        binding.hicCameraView.detectionStatusFailedDetectionText =
                            configuration[param.key] as String
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_VALIDATION_TEXT -> {
                    checkIfValuePresented(param) {
                        binding.hicCameraView.detectionStatusFailedValidationText =
                            configuration[param.key] as String
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_SUCCESS_TEXT -> {
                    checkIfValuePresented(param) {
                        binding.hicCameraView.detectionStatusSuccessText =
                            configuration[param.key] as String
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                    checkIfValuePresented(param) {
                        // The stroke width must be stored as an Int. Any other numeric type, such
                        // as Float, fails the cast.
                        view.cameraBinding.finderOverlay
                            .setStrokeWidth((configuration[param.key] as Int))
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                    checkIfValuePresented(param) {
                        val cancelButtonTitle = configuration[param.key] as String
                        view.cameraBinding.cancelView.setText(cancelButtonTitle)
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.CANCEL_BUTTON_ICON -> {
                    checkIfValuePresented(param) {
                        view.cameraBinding.cancelView.setImageDrawableResource(configuration[param.key]  as Int)
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT -> {
                    checkIfValuePresented(param) {
                        val hint = configuration[param.key] as String
                        view.descriptionBinding.finderDescription.text = hint
                        // The hint is written twice: once as the visible finder description and
                        // once as detectionStatusDefaultText on the camera view.
                        binding.hicCameraView.detectionStatusDefaultText = configuration[param.key] as String
                    }
                }
                HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                    checkIfValuePresented(param) {
                        val hint = configuration[param.key] as String
                        view.permissionBinding.cameraPermissionDescription.text = hint
                    }
                }

                HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                    checkIfValuePresented(param) {
                        val title = configuration[param.key] as String
                        view.permissionBinding.enableCameraBtn.text = title
                    }
                }

                HealthInsuranceCardScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                    checkIfValuePresented(param) {
                        // One flag sets all-caps on both the cancel control and the enable camera
                        // button.
                        val allCaps = configuration[param.key] as Boolean
                        view.cameraBinding.cancelView.isAllCaps = allCaps
                        view.permissionBinding.enableCameraBtn.isAllCaps = allCaps
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Runs the lambda only when the map has the constant's key. It returns true after running it
     * and null otherwise, and applyConfigurationValue ignores that result. The lambda's argument
     * is the Boolean from containsKey, not the configured value, so each branch reads
     * configuration[param.key] itself.
     */
    private fun checkIfValuePresented(
        params: HealthInsuranceCardScannerConfigurationParams,
        function: (value: Any) -> Unit
    ): Boolean? {
        val containsKey = configuration.containsKey(params.key)
        if (containsKey) {
            containsKey.let(function)
            return containsKey
        }
        return null
    }
}
