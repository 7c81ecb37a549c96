/*
 * Applies a caller-supplied map of keyed options to a medical certificate camera screen: its
 * bindings, the view, its view model and an error dialog config. setConfiguration stores the map,
 * and applyConfigurationValue is then called once per param. Each call looks up that param's key,
 * casts the entry to the type the target expects and writes it in. Most branches go through
 * checkIfValuePresented, so an absent key leaves existing state untouched; the top bar button
 * colour branch instead falls back to resource colours. The map has to be set before any params
 * are applied, because every branch reads only the stored map.
 */
package io.gallero.sdk.ui.view.mc.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.ViewGroup
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.ui.mc.R
import io.gallero.sdk.ui.mc.databinding.GalleroSdkMcCameraViewBinding
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraView
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraViewModel
import io.gallero.sdk.ui.view.mc.dialog.MedicalCertificateErrorDialogConfig

/**
 * Holds one options map and no other state, so the same instance can apply every param for a
 * screen after a single setConfiguration call.
 */
class MedicalCertificateRecognizerConfigurationHelper {

    companion object {
        /**
         * Vertical bias for the hint once the finder is hidden; hideFinderView sets the same 0.9f
         * value as a literal.
         */
        const val HINT_VERTICAL_BIAS = 0.9f
        /**
         * Side margin in dp for the relocated hint; hideFinderView converts the same 32f value to
         * pixels.
         */
        const val HINT_SIDE_MARGIN = 32f
    }

    /**
     * Starts empty, so before setConfiguration every presence-checked branch does nothing and only
     * the button colour branch acts, using its resource fallbacks.
     */
    private var configuration: Map<String, Any> = HashMap()

    /**
     * Replaces the whole map rather than merging, so keys from an earlier map stop applying. The
     * reference is kept, so later changes to a mutable map show up in later apply calls.
     */
    fun setConfiguration(map: Map<String, Any>) {
        configuration = map
    }

    /**
     * Handles one param per call. Values are cast to the type each target needs, so an entry of
     * the wrong type (say a String under a colour key) throws ClassCastException at the cast, not
     * at lookup.
     */
    internal fun applyConfigurationValue(
        value: MedicalCertificateRecognizerConfigurationParams,
        viewModel: MedicalCertificateCameraViewModel,
        view: MedicalCertificateCameraView,
        medicalCertificateRecognizer: MedicalCertificateRecognizer,
        context: Context,
        medicalCertificateErrorDialogConfig: MedicalCertificateErrorDialogConfig,
    ) {
        val binding = view.binding
        when (value) {
            // One flag drives both the permission screen's enable button and the cancel button.
            MedicalCertificateRecognizerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {
                    val booleanValue = this.configuration[value.key] as Boolean
                    view.permissionBinding.enableCameraBtn.isAllCaps = booleanValue
                    binding.cancelBtn.isAllCaps = booleanValue
                }
            }
            MedicalCertificateRecognizerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    binding.cancelBtn.text = this.configuration[value.key] as String
                }
            }
            MedicalCertificateRecognizerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.enableCameraBtn.text = this.configuration[value.key] as String
                }
            }
            MedicalCertificateRecognizerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.cameraPermissionDescription.text = this.configuration[value.key] as String
                }
            }
            MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    val color = this.configuration[value.key] as Int
                    // The context has to be an Activity, since the status bar colour is set on its
                    // window; any other Context fails this cast.
                    val window = (context as Activity).window
                    // Without this flag the window does not draw the system bar background, and
                    // the statusBarColor set next would not show.
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = color
                    // On a light bar colour, for example pure white with luminance 1.0, the light
                    // status bar flag switches to dark icons so they stay readable, and a dark
                    // colour clears the flag again. Other system UI flags are kept.
                    window?.decorView?.setStatusBarIconsFor(color)
                    // The same colour also fills the toolbar and the permission view, so the bar
                    // and the content below it match.
                    binding.cameraTopToolbar.setBackgroundColor(color)
                    view.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                }
            }
            // Both params share one branch with no presence check. Either one rebuilds both
            // colours from the map. Example: only TOP_BAR_BUTTONS_COLOR set to red gives red
            // normal and the bundled inactive colour. Applying both params runs the branch twice
            // with the same result.
            MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                val normalColor = if (this.configuration.containsKey(MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                    this.configuration[MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                } else {
                    ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
                }
                val inactiveColor = if (this.configuration.containsKey(MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                    this.configuration[MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                } else {
                    ContextCompat.getColor(context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                }

                // A ColorStateList uses the first row whose states match. Pressed comes first, so
                // a pressed but unchecked flash icon shows the normal colour. The checked and
                // unchecked rows together cover every other state.
                val colorStateList = ColorStateList(
                    arrayOf<IntArray>(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    ), intArrayOf(
                        normalColor,
                        normalColor,
                        inactiveColor
                    )
                )
                binding.flashIcon.setColorFilter(colorStateList)
                // The remaining controls take the plain normal colour with no state list, so they
                // never show the inactive colour.
                binding.cancelBtn.setTextColor(normalColor)
                view.permissionBinding.cameraPermissionDescription.setTextColor(normalColor)
                view.permissionBinding.enableCameraBtn.setTextColor(normalColor)
                view.permissionBinding.cameraPermissionIcon.setColorFilter(normalColor)
            }

            // These three options are only stored on the view; this method does nothing further
            // with them.
            MedicalCertificateRecognizerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                checkIfValuePresented(value) {
                    view.cameraPreviewMode = this.configuration[value.key] as CameraPreviewMode
                }
            }
            MedicalCertificateRecognizerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    view.cameraModule = this.configuration[value.key] as CameraModule
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    view.cameraOrientationMode = this.configuration[value.key] as CameraOrientationMode
                }
            }
            // The flash flag and the two recognition flags go to the view model, not to any
            // widget.
            MedicalCertificateRecognizerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(value) {
                    viewModel.flashEnabled = this.configuration[value.key] as Boolean
                }
            }

            MedicalCertificateRecognizerConfigurationParams.RETURN_CROPPED_DOCUMENT_IMAGE -> {
                checkIfValuePresented(value) {
                    viewModel.returnCroppedDocument = this.configuration[value.key] as Boolean
                }
            }

            MedicalCertificateRecognizerConfigurationParams.RECOGNISE_PATIENT_INFO -> {
                checkIfValuePresented(value) {
                    viewModel.recognizePatientInfo = this.configuration[value.key] as Boolean
                }
            }

            // The overlay stroke and the inner finder image both take this colour. The inner image
            // is a fresh drawable loaded from resources and tinted here.
            MedicalCertificateRecognizerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(value) {
                    val color = this.configuration[value.key] as Int
                    binding.finderOverlay.strokeColor = this.configuration[value.key] as Int
                    @Suppress("UseCompatLoadingForDrawables") val drawable =
                        ContextCompat.getDrawable(context, R.drawable.gallero_sdk_mc_background)
                    drawable?.let {
                        DrawableCompat.wrap(it)?.let {
                            DrawableCompat.setTint(it, color)
                            binding.innerFinder.setImageDrawable(drawable)
                        }
                    }
                }
            }
            MedicalCertificateRecognizerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(value) {
                    binding.finderOverlay.strokeWidth = this.configuration[value.key] as Int
                }
            }

            MedicalCertificateRecognizerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(value) {
                    binding.finderOverlay.overlayColor = this.configuration[value.key] as Int
                }
            }

            // Only false acts. True leaves the layout as it is, so this cannot bring back a finder
            // that was already hidden.
            MedicalCertificateRecognizerConfigurationParams.SHOW_FINDER_OVERLAY -> {
                checkIfValuePresented(value) {
                    val isVisible = this.configuration[value.key] as Boolean
                    if (!isVisible) {
                        // hideFinderView expects the overlay and hint in their original parents,
                        // so it should run at most once per view; a second call finds the overlay
                        // with no parent.
                        hideFinderView(binding)
                    }
                }
            }

            // The error dialog options are only written into the config object passed in; nothing
            // on screen changes here.
            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_ACCENT_COLOR -> {
                checkIfValuePresented(MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_ACCENT_COLOR) {
                    medicalCertificateErrorDialogConfig.accentColor =
                        this.configuration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_ACCENT_COLOR.key] as Int
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON_FILLED -> {
                checkIfValuePresented(MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON_FILLED) {
                    medicalCertificateErrorDialogConfig.buttonFilled =
                        this.configuration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON_FILLED.key] as Boolean
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON_FILLED_TEXT_COLOR -> {
                checkIfValuePresented(MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON_FILLED_TEXT_COLOR) {
                    medicalCertificateErrorDialogConfig.filledButtonTextColor =
                        this.configuration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON_FILLED_TEXT_COLOR.key] as Int
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_TITLE -> {
                checkIfValuePresented(MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_TITLE) {
                    medicalCertificateErrorDialogConfig.dialogTitle =
                        this.configuration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_TITLE.key] as String
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_MESSAGE -> {
                checkIfValuePresented(MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_MESSAGE) {
                    medicalCertificateErrorDialogConfig.dialogMessage =
                        this.configuration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_MESSAGE.key] as String
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON -> {
                checkIfValuePresented(MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON) {
                    medicalCertificateErrorDialogConfig.okButtonText =
                        this.configuration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON.key] as String
                }
            }

            MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    // A single-colour state list tints the hint background the same in every
                    // state.
                    binding.hint.backgroundTintList = ColorStateList.valueOf(
                        this.configuration[MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR.key] as Int
                    )
                }
            }

            MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    binding.hint.setTextColor(
                        ColorStateList.valueOf(
                            this.configuration[MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_TEXT_COLOR.key] as Int
                        )
                    )
                }
            }

            // Any null field in the supplied strings falls back to a bundled string resource.
            // Example: with only scanning set, the custom scanning text is used and the other
            // three messages are defaults.
            MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_STRING_VALUES -> {
                checkIfValuePresented(value) {
                    val guidanceStrings =
                        this.configuration[value.key] as MedicalCertificateUserGuidanceStrings
                    viewModel.hintValues = MedicalCertificateUserGuidanceStrings(
                        startScanning = guidanceStrings.startScanning
                            ?: context.getString(R.string.gallero_sdk_mc_start_scanning),
                        scanning = guidanceStrings.scanning
                            ?: context.getString(R.string.gallero_sdk_mc_scanning),
                        capturing = guidanceStrings.capturing
                            ?: context.getString(R.string.gallero_sdk_mc_capturing),
                        processing = guidanceStrings.processing
                            ?: context.getString(R.string.gallero_sdk_mc_processing),
                    )
                }
            }
        }
    }

    // Removes the finder overlay and moves the hint into the root layout, near the bottom.
    private fun hideFinderView(binding: GalleroSdkMcCameraViewBinding) {
        // Wrap-content size keeps the hint at its natural size in its new parent.
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Turns 32dp into pixels for the current density; at density 2.0 this is 64px. The value
        // is used as the start and end margins.
        val bottomMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            32f,
            binding.finderOverlay.resources.displayMetrics
        ).toInt()

        // Constraining all four edges to the parent centres the hint horizontally. The vertical
        // bias then places it 90% of the way down the free space.
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.verticalBias = 0.9f
        layoutParams.marginStart = bottomMargin
        layoutParams.marginEnd = bottomMargin

        // A view can have only one parent, so the hint is detached before addView; adding it while
        // still attached throws IllegalStateException.
        binding.finderCenterPlaceholder.removeView(binding.hint)
        (binding.finderOverlay.parent as ViewGroup).removeView(binding.finderOverlay)
        binding.cameraRootLayout.addView(binding.hint, layoutParams)
    }

    /**
     * Resolves theme attribute i to a colour resource ID, then to a colour. If the theme does not
     * set the attribute, getResourceId returns 0 and ContextCompat.getColor throws for that ID.
     * The TypedArray is recycled in finally even when this throws.
     */
    private fun Context.getColor(i: Int): Int {
        val typedValue = obtainStyledAttributes(intArrayOf(i))
        return try {
            ContextCompat.getColor(
                this,
                typedValue.getResourceId(
                    0,
                    0,
                ),
            )
        } finally {
            typedValue.recycle()
        }
    }

    // Runs the action only if the configuration holds a value for the given param.
    private fun checkIfValuePresented(
        params: MedicalCertificateRecognizerConfigurationParams,
        action: (value: Any) -> Unit
    ): Boolean? = this.configuration.containsKey(params.key).takeIf { it }?.also {
        action(it)
    }
}
