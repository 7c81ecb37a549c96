/*
 * Applies a key-to-value configuration map to a barcode camera screen, one parameter at a time.
 * The caller stores the map with setConfiguration and then calls applyConfigurationValue once for
 * each parameter. Each call checks whether the map holds that parameter's key. If it does, the
 * value is cast and pushed into the view model, the camera view, its bindings or the hosting
 * window. Most parameters go to separate setter objects; each receives this helper and can reach
 * the same map through it. Besides the map, the only state kept here is the success-beep flag,
 * which callers read back through isPlaySuccessBeep.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.WindowManager
import androidx.core.content.ContextCompat
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor

/**
 * Keeps no reference to the view, view model or context; all three are passed into every
 * applyConfigurationValue call.
 */
class BarcodeCameraConfigurationHelper {

    /**
     * Keys are the key strings of BarcodeScannerConfigurationParams, and values are non-null. Each
     * value must already have the type its branch casts to, or the cast throws ClassCastException.
     */
    internal var barcodeCameraConfiguration: Map<String, Any> = HashMap()
    /**
     * Defaults to true, so the beep stays on unless SUCCESS_BEEP_ENABLED is present and false.
     * Only applyConfigurationValue changes it.
     */
    private var playSuccessBeep = true

    /**
     * Returns the stored map itself; no copy is made here.
     */
    fun getConfiguration(): Map<String, Any> {
        return barcodeCameraConfiguration
    }

    /**
     * Replaces the whole map instead of merging into it. Values applied earlier stay on the view
     * until their parameter is applied again.
     */
    fun setConfiguration(map: Map<String, Any>) {
        this.barcodeCameraConfiguration = map
    }

    /**
     * Handles exactly one parameter per call, so a full configuration needs one call per parameter
     * after setConfiguration. A parameter missing from the map leaves the screen unchanged. The
     * two top-bar button colour parameters are the exception: they always apply, using defaults.
     */
    fun applyConfigurationValue(
        value: BarcodeScannerConfigurationParams,
        barcodeCameraViewModel: BarcodeCameraViewModel,
        barcodeCameraView: BarcodeCameraView,
        context: Context
    ) {

        // Read once up front because several branches below style views inside this binding.
        val binding = barcodeCameraView.cameraBinding

        // A parameter without its own branch reaches the empty else and is ignored without error.
        when (value) {
            BarcodeScannerConfigurationParams.BARCODE_FILTER -> {
                this.checkIfValuePresented(value) {
                    // The cast throws ClassCastException if anything other than an IBarcodeFilter
                    // is stored under this key.
                    barcodeCameraViewModel.setBarcodeFilter(barcodeCameraConfiguration[value.key] as IBarcodeFilter)
                }
            }

            // Setter objects like this one are passed as the (Any) -> Unit action. They run only
            // when the key is present, and they receive Boolean true rather than the stored value.
            BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER -> {
                this.checkIfValuePresented(
                    value,
                    SetBarcodeFormatsFilter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.ACCEPTED_DOCUMENT_FORMATS -> {
                this.checkIfValuePresented(
                    value,
                    AcceptedDocumentFormatsSetter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.BARCODE_IMAGE_GENERATION_TYPE -> {
                this.checkIfValuePresented(value ) {
                    val barcodeImageGenerationTypeParam =
                        barcodeCameraConfiguration[value.key] as BarcodeImageGenerationType
                    // The same generation type goes to both the view and the view model, so the
                    // two stay in step.
                    barcodeCameraView.setBarcodeImageGenerationType(barcodeImageGenerationTypeParam)
                    barcodeCameraViewModel.setBarcodeImageGenerationType(barcodeImageGenerationTypeParam)
                }
            }

            BarcodeScannerConfigurationParams.ENGINE_MODE -> {
                this.checkIfValuePresented(
                    value,
                    EngineModeSetter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS -> {
                this.checkIfValuePresented(
                    value,
                    DelayAfterFocusCompleteMsSetter(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.FLASH_ENABLED -> {
                this.checkIfValuePresented(
                    value,
                    FlashEnabledSetter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED -> {
                this.checkIfValuePresented(value ) {
                    // Only the flag changes here; nothing on the view changes, and the flag is
                    // read later through isPlaySuccessBeep.
                    this.playSuccessBeep = barcodeCameraConfiguration[value.key] as Boolean
                }
            }

            BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                this.checkIfValuePresented(
                    value,
                    CameraOrientationModeSetter(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.CAMERA_MODULE -> {
                this.checkIfValuePresented(
                    value,
                    SetCameraModule(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.CAMERA_ZOOM_FACTOR -> {
                this.checkIfValuePresented(
                    value,
                    SetCameraZoomFactor(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.CAMERA_ZOOM_RANGE -> {
                this.checkIfValuePresented(
                    value,
                    SetCameraZoomRange(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.LOCK_MIN_FOCUS_DISTANCE -> {
                this.checkIfValuePresented(
                    value,
                    LockMinFocusDistance(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                this.checkIfValuePresented(
                    value,
                    SetCameraPreviewMode(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                this.checkIfValuePresented(value ) {
                    // Colours must be stored as boxed Int values; a Long in the map makes this
                    // cast throw.
                    val topBarBgColorParam = barcodeCameraConfiguration[value.key] as Int
                    // Throws ClassCastException when the context is not an Activity, so this
                    // parameter needs an Activity context.
                    val window = (context as Activity).window
                    // Android draws statusBarColor only while this window flag is set, so the flag
                    // must come before the colour.
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = topBarBgColorParam
                    // Light backgrounds get dark status bar icons. For example, white has
                    // luminance 1.0 and switches them; black has 0.0 and switches them back to
                    // light. Other system UI flags on the decor view are kept.
                    window?.decorView?.setStatusBarIconsFor(topBarBgColorParam)
                    binding.cameraTopToolbar.setBackgroundColor(topBarBgColorParam)
                    // The permission view gets the same background as the toolbar.
                    barcodeCameraView.permissionBinding.cameraPermissionView.setBackgroundColor(topBarBgColorParam)
                }
            }

            // Both colour parameters share this branch, and it is not guarded by
            // checkIfValuePresented. It runs when either parameter is applied, even if neither key
            // is in the map, and each missing colour falls back to an SDK colour resource.
            // Applying both parameters computes and sets the same colours twice.
            BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR, BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                val enabled = if (barcodeCameraConfiguration.containsKey(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                    barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                } else {
                    ContextCompat.getColor(
                        context,
                        R.color.gallero_sdk_colorAccent
                    )
                }

                val disabled = if (barcodeCameraConfiguration.containsKey(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                    barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                } else {
                    ContextCompat.getColor(
                        context,
                        R.color.gallero_sdk_camera_tool_button_color_inactive
                    )
                }

                // ColorStateList uses the first row whose states match. A pressed view gets the
                // active colour even when unchecked, and a checked view also gets it. Any other
                // unchecked view gets the inactive colour. For example, a checked flash icon shows
                // the active colour, while an unchecked, unpressed one shows the inactive colour.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked))
                // The colours line up with the state rows above by index: pressed, checked, then
                // unchecked.
                val colors = intArrayOf(enabled, enabled, disabled)
                val buttonColorList = ColorStateList(states, colors)

                // flashIcon takes the whole state list, so its colour follows its pressed and
                // checked states. The cancelView call also passes the plain active colour.
                binding.flashIcon.setColorFilter(buttonColorList)
                binding.cancelView.setColorFilter(buttonColorList, enabled)
                // The permission screen's text, button and icon use only the flat active colour,
                // with no inactive variant.
                barcodeCameraView.permissionBinding.cameraPermissionDescription.setTextColor(enabled)
                barcodeCameraView.permissionBinding.enableCameraBtn.setTextColor(enabled)
                barcodeCameraView.permissionBinding.cameraPermissionIcon.setColorFilter(enabled)
            }

            BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                this.checkIfValuePresented(
                    value,
                    SetOverlayColor(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.FINDER_LINE_COLOR -> {
                this.checkIfValuePresented(
                    value,
                    SetStrokeColor(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                this.checkIfValuePresented(
                    value,
                    SetDescriptionTextColor(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.FINDER_ASPECT_RATIO -> {
                this.checkIfValuePresented(
                    value,
                    SetRequiredAspectRatios(barcodeCameraView, this)
                )
            }

            BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                this.checkIfValuePresented(
                    value,
                    SetStrokeWidth(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                this.checkIfValuePresented(value) {
                    // Must be a String; a resource id or any other type stored here makes the cast
                    // throw.
                    val cancelButtonTitleParam = barcodeCameraConfiguration[value.key] as String
                    binding.cancelView.setText(cancelButtonTitleParam)
                }
            }

            BarcodeScannerConfigurationParams.CANCEL_BUTTON_ICON -> {
                this.checkIfValuePresented(
                    value,
                    SetCancelImageResource(binding, this, value)
                )
            }

            BarcodeScannerConfigurationParams.FINDER_TEXT_HINT -> {
                this.checkIfValuePresented(
                    value,
                    SetDescriptionText(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                this.checkIfValuePresented(
                    value,
                    CameraPermissionDescriptionSetter(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                this.checkIfValuePresented(
                    value,
                    EnableCameraButtonTextSetter(barcodeCameraView, this, value)
                )
            }

            BarcodeScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                this.checkIfValuePresented(value ) {
                    // One flag sets the caps style of both the cancel button and the permission
                    // screen's enable-camera button.
                    val useButtonsAllCapsParam = barcodeCameraConfiguration[value.key] as Boolean
                    binding.cancelView.isAllCaps = useButtonsAllCapsParam
                    barcodeCameraView.permissionBinding.enableCameraBtn.isAllCaps =
                        useButtonsAllCapsParam
                }
            }

            BarcodeScannerConfigurationParams.AUTO_CANCEL_TIMEOUT -> {
                this.checkIfValuePresented(value ) {
                    // Must be a boxed Int; a Long or Double in the map makes this cast throw
                    // before the view model is touched.
                    val autoCancelTimeoutParam = barcodeCameraConfiguration[value.key] as Int
                    barcodeCameraViewModel.setAutoCancelTimeout(autoCancelTimeoutParam)
                }
            }

            BarcodeScannerConfigurationParams.MINIMUM_TEXT_LENGTH -> {
                this.checkIfValuePresented(
                    value,
                    MinimumTextLengthSetter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.MAXIMUM_TEXT_LENGTH -> {
                this.checkIfValuePresented(
                    value,
                    MaximumTextLengthSetter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.MINIMUM_1D_QUIET_ZONE_SIZE -> {
                this.checkIfValuePresented(
                    value,
                    Minimum1DQuietZoneSizeSetter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.GS1_DECODING_ENABLED -> {
                this.checkIfValuePresented(
                    value,
                    Gs1DecodingEnabledSetter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.MSI_PLESSEY_CHECKSUM_ALGORITHMS -> {
                this.checkIfValuePresented(
                    value,
                    MsiPlesseyChecksumAlgorithmsSetter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.STRIP_CHECK_DIGITS -> {
                this.checkIfValuePresented(
                    value,
                    StripCheckDigitsSetter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.LOW_POWER_MODE -> {
                this.checkIfValuePresented(
                    value,
                    LowPowerModeSetter(barcodeCameraViewModel, this, value)
                )
            }

            BarcodeScannerConfigurationParams.CODE_DENSITY -> {
                this.checkIfValuePresented(
                    value,
                    CodeDensitySetter(barcodeCameraViewModel, this, value)
                )
            }

            else -> {
            }
        }
    }

    // Runs the action only when the configuration holds the key; returns null otherwise
    private fun checkIfValuePresented(
        params: BarcodeScannerConfigurationParams,
        function: (Any) -> Unit
    ): Boolean? {
        // containsKey yields true or false, and takeIf turns false into null. The action therefore
        // runs, and true is returned, only when the key exists. The action receives that true
        // instead of the stored value, so each action reads the map itself. Every caller in
        // applyConfigurationValue ignores the returned value.
        return barcodeCameraConfiguration.containsKey(params.key).takeIf { it }?.also {
            function(it)
        }
    }

    /**
     * Reports the last applied SUCCESS_BEEP_ENABLED value, or true if that parameter was never
     * applied with its key present.
     */
    fun isPlaySuccessBeep():Boolean{
        return playSuccessBeep
    }

}
