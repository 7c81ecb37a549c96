/*
 * Applies a caller-filled key/value map to an MRZ camera screen: flash, beep, camera setup,
 * colors, texts, icons and finder shape. applyConfiguration walks every
 * MRZScannerConfigurationParams value in declaration order. For all but one param, it acts only
 * when the map holds that param's key, casts the value to the type that branch expects, and pushes
 * it into the view model, the activity window or the views reached through the binding. The map
 * must be set before applyConfiguration runs, and later edits take effect only on the next call.
 * playSuccessBeep is the one setting kept here as state.
 */
package io.gallero.sdk.ui.view.mrz.configuration

import android.annotation.SuppressLint
import android.app.Activity
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkActivityMrzCameraBinding
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor
import io.gallero.sdk.ui.view.mrz.MRZCameraView
import io.gallero.sdk.ui.view.mrz.MrzCameraViewModel

/** Class to apply custom configurations to the {@link MRZCameraView}.*/
class MRZScannerConfigurationHelper {
    /**
     * Keys are each param's key string. A value of the wrong type for its branch (Boolean, Int
     * color or resource id, String, or an enum/config type) throws ClassCastException during
     * applyConfiguration. An absent key leaves that part of the view unchanged.
     */
    var configuration: Map<String, Any> = hashMapOf()

    /**
     * Starts true and changes only when SUCCESS_BEEP_ENABLED is present in the map during
     * applyConfiguration; internal, so other module code can read it.
     */
    internal var playSuccessBeep = true

    /**
     * Touches views and the activity window, so it must run on the main thread. Calling it again
     * re-applies every key still in the map.
     */
    @SuppressLint("WrongConstant")
    fun applyConfiguration(
        activity: Activity,
        binding: GalleroSdkActivityMrzCameraBinding,
        viewModel: MrzCameraViewModel
    ) {
        MRZScannerConfigurationParams.values().forEach { param ->
            val view = binding.mrzCameraView
            when (param) {
                MRZScannerConfigurationParams.FLASH_ENABLED -> {
                    // The block runs only when the key exists, so missing options keep whatever
                    // the view model already holds.
                    checkIfValuePresented(param) {
                        viewModel.setFlashEnabled(configuration[param.key] as Boolean)
                    }
                }
                MRZScannerConfigurationParams.SUCCESS_BEEP_ENABLED -> {
                    checkIfValuePresented(param) { playSuccessBeep = configuration[param.key] as Boolean }
                }
                MRZScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                    checkIfValuePresented(param) { view.setCameraOrientationMode(configuration[param.key] as CameraOrientationMode) }
                }
                MRZScannerConfigurationParams.CAMERA_MODULE -> {
                    checkIfValuePresented(param) { view.setCameraModule(configuration[param.key] as CameraModule) }
                }
                MRZScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                    checkIfValuePresented(param) { view.setCameraPreviewMode(configuration[param.key] as CameraPreviewMode) }
                }
                MRZScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        @ColorInt val color = configuration[param.key] as Int
                        val window = activity.window
                        // statusBarColor has an effect only while the window draws system bar
                        // backgrounds, so the flag is added first; window may be null, in which
                        // case the window steps are skipped.
                        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window?.statusBarColor = color
                        // A bright bar (luminance above 0.5) gets dark status bar icons so they
                        // stay visible, and a dark color gets light icons again. Other system UI
                        // visibility flags are kept.
                        window?.decorView?.setStatusBarIconsFor(color)
                        // The same color also paints the in-view toolbar and the permission
                        // screen, so the top area matches the status bar.
                        view.cameraBinding.cameraTopToolbar.setBackgroundColor(color)
                        view.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                    }
                }
                MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                    // Unlike other branches, this one always runs. With no key present, the accent
                    // color resource is applied, so a repeat call without the key resets button
                    // tints to the default.
                    @ColorInt val color = if (configuration.containsKey(MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                        configuration[MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(activity, R.color.gallero_sdk_colorAccent)
                    }
                    view.cameraBinding.flashIcon.setColorFilter(color)
                    view.cameraBinding.cancelView.setColorFilter(color, color)
                    view.permissionBinding.cameraPermissionDescription.setTextColor(color)
                    view.permissionBinding.enableCameraBtn.setTextColor(color)
                    view.permissionBinding.cameraPermissionIcon.setColorFilter(color)
                }
                MRZScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                    checkIfValuePresented(param) { view.cameraBinding.finderOverlay.overlayColor = configuration[param.key] as Int }
                }
                MRZScannerConfigurationParams.FINDER_LINE_COLOR -> {
                    checkIfValuePresented(param) { view.cameraBinding.finderOverlay.strokeColor = configuration[param.key] as Int }
                }
                MRZScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                    checkIfValuePresented(param) { view.descriptionBinding.finderDescription.setTextColor(configuration[param.key] as Int) }
                }
                MRZScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                    checkIfValuePresented(param) { view.cameraBinding.finderOverlay.strokeWidth = configuration[param.key] as Int }
                }
                MRZScannerConfigurationParams.FINDER_ASPECT_RATIO -> {
                    checkIfValuePresented(param) {
                        // Both fixed dimensions are zeroed before the ratio list is replaced by a
                        // single entry holding just this ratio.
                        view.cameraBinding.finderOverlay.fixedFinderWidth = 0
                        view.cameraBinding.finderOverlay.fixedFinderHeight = 0
                        view.cameraBinding.finderOverlay.requiredAspectRatios = listOf(
                            configuration[MRZScannerConfigurationParams.FINDER_ASPECT_RATIO.key] as FinderAspectRatio
                        )
                    }
                }
                MRZScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                    checkIfValuePresented(param) { view.cameraBinding.cancelView.setText(configuration[param.key] as String) }
                }
                MRZScannerConfigurationParams.CANCEL_BUTTON_ICON -> {
                    // The value is a drawable resource id, not a color.
                    checkIfValuePresented(param) { view.cameraBinding.cancelView.setImageDrawableResource( configuration[param.key] as Int) }
                }
                MRZScannerConfigurationParams.FINDER_TEXT_HINT -> {
                    checkIfValuePresented(param) { view.descriptionBinding.finderDescription.setText(configuration[param.key] as String) }
                }
                MRZScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                    checkIfValuePresented(param) { view.permissionBinding.cameraPermissionDescription.setText(configuration[param.key] as String) }
                }
                MRZScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                    checkIfValuePresented(param) { view.permissionBinding.enableCameraBtn.text = configuration[param.key] as String }
                }
                MRZScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                    checkIfValuePresented(param) {
                        // One flag drives both the enable-camera button and the cancel view.
                        val allCaps = configuration[param.key] as Boolean
                        view.permissionBinding.enableCameraBtn.isAllCaps = allCaps
                        view.cameraBinding.cancelView.isAllCaps = allCaps
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * containsKey gives true or false; takeIf turns false into null, so the block is skipped, and
     * true runs the block with true as its unused receiver. Example: key absent, so false, then
     * null, and nothing is applied. The method returns true or null, and the callers here discard
     * it.
     */
    private fun checkIfValuePresented(
        params: MRZScannerConfigurationParams,
        values: Any.() -> Unit
    ): Boolean? = configuration.containsKey(params.key).takeIf { it }?.also {
        it.values()
    }
}
