/*
 * Pushes a caller-supplied map of scanner settings onto the document camera screen: the view
 * model, the camera view and its bindings, and the activity window. setConfiguration stores the
 * map, keyed by each DocumentScannerConfigurationParams entry's key string, and applyConfiguration
 * must run afterwards for the settings to take effect. applyConfiguration walks every enum entry
 * in declaration order. The two top bar button colors are always applied, falling back to resource
 * colors, while every other entry acts only when its key is in the map. Most entries go to a small
 * setter object built from a target, this helper and the entry; the rest are applied inline by
 * casting the stored value.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.Size
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.OrientationLockMode
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams.*

class DocumentScannerConfigurationHelper {

    // Starts as an empty map, so calling applyConfiguration before setConfiguration changes only
    // the top bar button colors, which fall back to resource defaults. Values are non-null because
    // the type is Any, so a present key always yields a value to cast.
    internal var configuration: Map<String, Any> = hashMapOf()
        private set

    // Settings are applied in the enum's declaration order, not the order of the branches below.
    // Where two entries touch the same state, the one declared later wins.
    fun applyConfiguration(
        activity: Activity,
        cameraBinding: GalleroSdkActivityCameraBinding,
        cameraViewModel: DocumentScannerCameraViewModel
    ) {
        // Most targets are views inside the camera view's own binding. The permission views and
        // the page counter are reached through cameraBinding.cameraView instead.
        val binding: GalleroSdkCameraViewBinding = cameraBinding.cameraView.binding

        DocumentScannerConfigurationParams.values().forEach { params ->
            when (params) {
                // Both color entries share this branch, so it runs twice per call with the same
                // result. It runs whether or not either key is present, because it bypasses
                // checkIfValuePresented.
                DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR,
                DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    // Taken from the ACTIVE key, or the accent color if that key is absent. A
                    // stored value that is not an Int throws ClassCastException.
                    val disabledColor =
                        if (configuration.containsKey(TOP_BAR_BUTTONS_ACTIVE_COLOR.key))
                            configuration[TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                        else ContextCompat.getColor(
                            activity,
                            R.color.gallero_sdk_colorAccent
                        )
                    // Taken from the INACTIVE key, or the inactive tool button color resource if
                    // that key is absent.
                    val enabledColor =
                        if (configuration.containsKey(TOP_BAR_BUTTONS_INACTIVE_COLOR.key))
                            configuration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                        else ContextCompat.getColor(
                            activity,
                            R.color.gallero_sdk_camera_tool_button_color_inactive
                        )

                    // ColorStateList picks the first spec that matches the view's state. A pressed
                    // view gets the first color even when it is unchecked, a checked view gets it
                    // too, and only an unpressed, unchecked view gets the second color.
                    val colorStateList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(disabledColor, disabledColor, enabledColor)
                    )

                    // The same list tints the icons and colors the labels of the flash, automatic
                    // and multi-page buttons, so each icon and its label change color together.
                    binding.flashIcon.setColorFilter(colorStateList)
                    binding.flashTextView.setTextColor(colorStateList)
                    binding.automaticIcon.setColorFilter(colorStateList)
                    binding.automaticText.setTextColor(colorStateList)
                    binding.multiPageIcon.setColorFilter(colorStateList)
                    binding.multiPageText.setTextColor(colorStateList)
                }
                else -> checkIfValuePresented(params) {
                    // Always non-null here, since this block runs only when the key exists.
                    val value = configuration[params.key]
                    when (params) {
                        // Inside this block the receiver is the true value passed by
                        // checkIfValuePresented. Each setter object is built from its target, this
                        // helper and the entry, and is then invoked with that receiver.
                        AUTO_SNAPPING_ENABLED -> AutoSnappingEnabledSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        FLASH_ENABLED -> SetFlashEnabled(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        MULTI_PAGE_ENABLED -> MultiPageEnabledSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        MAX_NUMBER_OF_PAGES -> MaxNumberOfPagesSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        ACCEPTED_ANGLE_SCORE -> AcceptedAngleScoreSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        ACCEPTED_SIZE_SCORE -> AcceptedSizeScoreSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)

                        DOCUMENT_IMAGE_SIZE_LIMIT -> DocumentImageSizeLimitSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        IMAGE_SCALE -> ImageScaleSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        IMAGE_FILTER_TYPE -> ImageFilterTypeSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        // This setter and the other color, polygon and label setters below work on
                        // the view binding; the others work on the view model or the activity
                        // binding.
                        DELAY_AFTER_FOCUS_COMPLETE_MS -> ApplyDelayAfterFocusCompleteMs(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        SHUTTER_BUTTON_HIDDEN -> {
                            // A false value does nothing here, so it never makes a hidden shutter
                            // button visible again.
                            if (value as Boolean) {
                                cameraViewModel.setShutterButtonHidden(true);
                                binding.autoSnapBtn.visibility = View.GONE;

                                // auto snapping should be also enabled in this case to provide possibility
                                // to shoot a document image.
                                cameraViewModel.setAutoSnappingEnabled(true)
                            }
                        }
                        SHUTTER_SOUND_ENABLED -> ApplyShutterSoundEnabled(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        // An entry that is applied inline, like this one, casts the value to the
                        // exact type the view expects; any other type throws ClassCastException
                        // before the view is touched.
                        CAMERA_MODULE -> cameraBinding.cameraView.setCameraModule(value as CameraModule)
                        DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR -> ApplyShutterButtonAutoInnerColor(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR -> ApplyShutterButtonAutoOuterColor(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR -> ApplyShutterButtonManualInnerColor(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR -> ApplyShutterButtonManualOuterColor(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        POLYGON_COLOR -> PolygonStrokeColorSetter(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        POLYGON_COLOR_OK -> ProgressColorSetter(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        POLYGON_BACKGROUND_COLOR -> PolygonFillColorSetter(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        POLYGON_BACKGROUND_COLOR_OK -> ApplyPolygonFillColorOK(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        POLYGON_LINE_WIDTH -> PolygonStrokeWidthSetter(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        POLYGON_CORNER_RADIUS -> PolygonCornerRadiusSetter(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        POLYGON_PROGRESS_COLOR -> ApplyPolygonAutoSnappingProgressStrokeColor(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        POLYGON_PROGRESS_LINE_WIDTH -> ApplyPolygonAutoSnappingProgressStrokeWidth(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        POLYGON_PROGRESS_ENABLED -> ApplyPolygonAutoSnapProgressEnabled(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        POLYGON_DRAW_SHADOWS -> ApplyPolygonDrawShadows(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        // The same color paints both the system status bar and the in-app top
                        // toolbar, so they read as one surface.
                        TOP_BAR_BACKGROUND_COLOR -> {
                            val color = value as Int
                            // The window is null-checked; with no window only the toolbar below is
                            // colored.
                            activity.window?.also { window ->
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                window.statusBarColor = color

                                // Light backgrounds get dark status bar icons so they stay
                                // readable. Pure white has luminance 1.0 and sets the flag. Pure
                                // black has luminance 0.0 and clears it. Other systemUiVisibility
                                // flags already set are kept.
                                window.decorView.setStatusBarIconsFor(color)

                            }
                            binding.cameraTopToolbar.setBackgroundColor(color)
                        }
                        // The first cast smart-casts value to Int, so the permission toolbar call
                        // can pass it without casting again.
                        BOTTOM_BAR_BACKGROUND_COLOR -> {
                            binding.cameraBottomToolbar.setBackgroundColor(value as Int)
                            cameraBinding.cameraView.permissionBinding.cameraPermissionToolbar.setBackgroundColor(value)
                        }
                        // One color covers the save and cancel buttons and the permission screen's
                        // description, button and icon.
                        BOTTOM_BAR_BUTTONS_COLOR -> {
                            val color = value as Int
                            binding.saveBtn.setTextColor(color)
                            // compoundDrawables always has four slots (start, top, end, bottom),
                            // and empty slots are null, hence the safe call. SRC_IN keeps each
                            // drawable's shape and alpha but replaces its colors with the given
                            // one.
                            binding.saveBtn.compoundDrawables.forEach {
                                it?.setColorFilter(
                                    color,
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                            binding.cancelBtn.setTextColor(color)
                            cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.setTextColor(
                                color
                            )
                            cameraBinding.cameraView.permissionBinding.enableCameraBtn.setTextColor(
                                color
                            )
                            cameraBinding.cameraView.permissionBinding.cameraPermissionIcon.setColorFilter(
                                color
                            )

                        }
                        // The preview view is looked up by id. If it is found it gets the color;
                        // otherwise the root layout is colored instead.
                        CAMERA_BACKGROUND_COLOR -> {
                            val color = value as Int
                            (binding.cameraRootLayout.findViewById<View>(R.id.camera_preview_view)
                                ?.also { view ->
                                    view.setBackgroundColor(
                                        color
                                    )
                                }
                                ?: binding.cameraRootLayout.setBackgroundColor(color))
                        }
                        // Unlike SHUTTER_BUTTON_HIDDEN, false here actively sets the button back
                        // to VISIBLE.
                        MULTI_PAGE_BUTTON_HIDDEN -> binding.multiPageBtn.visibility =
                            if (value as Boolean) View.GONE else View.VISIBLE
                        FLASH_BUTTON_HIDDEN -> SetFlashButtonVisibility(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        // A false value also shows the auto-snap button here, which can undo
                        // SHUTTER_BUTTON_HIDDEN's GONE if this entry is applied later.
                        AUTO_SNAPPING_BUTTON_HIDDEN -> binding.autoSnapBtn.visibility =
                            if (value as Boolean) View.GONE else View.VISIBLE
                        CANCEL_BUTTON_TITLE -> SetCancelButtonText(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        MULTI_PAGE_BUTTON_TITLE -> MultiPageTextSetter(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        FLASH_BUTTON_TITLE -> FlashTextSetter(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        AUTO_SNAPPING_BUTTON_TITLE -> AutomaticTextSetter(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        PAGE_COUNTER_BUTTON_TITLE -> SetPageText(cameraBinding, this@DocumentScannerConfigurationHelper, params)(this)
                        TEXT_HINT_OK -> SetHintDontMove(cameraBinding, this@DocumentScannerConfigurationHelper, params)(this)
                        TEXT_HINT_TOO_DARK -> HintTooDarkSetter(cameraBinding, this@DocumentScannerConfigurationHelper, params)(this)
                        TEXT_HINT_TOO_NOISY -> SetHintTooNoisy(cameraBinding, this@DocumentScannerConfigurationHelper, params)(this)
                        TEXT_HINT_BAD_ANGLES -> SetHintBadAngles(cameraBinding, this@DocumentScannerConfigurationHelper, params)(this)
                        TEXT_HINT_TOO_SMALL -> SetHintTooSmall(cameraBinding, this@DocumentScannerConfigurationHelper, params)(this)
                        TEXT_HINT_NOTHING_DETECTED -> SetHintNothingDetected(cameraBinding, this@DocumentScannerConfigurationHelper, params)(this)
                        TEXT_HINT_BAD_ASPECT_RATIO -> SetHintBadAspectRatio(cameraBinding, this@DocumentScannerConfigurationHelper, params)(this)
                        HARDWARE_SNAP_BUTTON -> HardwareButtonKeyCodeSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        // One flag sets the all-caps style of the cancel, save and enable-camera
                        // buttons.
                        USE_BUTTONS_ALL_CAPS -> {
                            val useAllCaps = value as Boolean
                            binding.cancelBtn.isAllCaps = useAllCaps
                            binding.saveBtn.isAllCaps = useAllCaps
                            cameraBinding.cameraView.permissionBinding.enableCameraBtn.isAllCaps =
                                useAllCaps
                        }
                        // An Int is read as a string resource id and resolved through the root
                        // view's context. Any other value is cast to String, so a value of another
                        // type throws.
                        ENABLE_CAMERA_EXPLANATION_TEXT -> cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.text =
                            (value as? Int)?.let { cameraBinding.root.context.getString(it) } ?: value as String
                        ENABLE_CAMERA_BUTTON_TITLE -> cameraBinding.cameraView.permissionBinding.enableCameraBtn.text =
                            (value as? Int)?.let { cameraBinding.root.context.getString(it) } ?: value as String
                        // A cast failure here aborts the whole remaining loop, since nothing
                        // catches it.
                        ACCESSIBILITY_CONFIGURATION -> {
                            val accessibility = value as DocumentScannerAccessibilityConfiguration
                            binding.cancelBtn.contentDescription =
                                prepareAccessibilityDescription(
                                    accessibility.cancelButtonAccessibilityLabel,
                                    accessibility.cancelButtonAccessibilityHint
                                )
                            // The page counter gets its description through a camera view property
                            // rather than on a view directly.
                            cameraBinding.cameraView.pageTextContentDescription = (
                                prepareAccessibilityDescription(
                                    accessibility.pageCounterButtonAccessibilityLabel,
                                    accessibility.pageCounterAccessibilityHint
                                )
                            )
                            binding.flashBtn.contentDescription =
                                prepareAccessibilityDescription(
                                    accessibility.flashButtonAccessibilityLabel,
                                    accessibility.flashButtonAccessibilityHint
                                )
                            // The multi-page and auto-snapping descriptions go on their text
                            // views, while flash and shutter get theirs on the buttons.
                            binding.multiPageText.contentDescription =
                                prepareAccessibilityDescription(
                                    accessibility.multiPageButtonAccessibilityLabel,
                                    accessibility.multiPageButtonAccessibilityHint
                                )
                            binding.automaticText.contentDescription =
                                prepareAccessibilityDescription(
                                    accessibility.autoSnappingButtonAccessibilityLabel,
                                    accessibility.autoSnappingButtonAccessibilityHint
                                )
                            binding.shutterBtn.contentDescription =
                                prepareAccessibilityDescription(
                                    accessibility.shutterButtonAccessibilityLabel,
                                    accessibility.shutterButtonAccessibilityHint
                                )
                        }
                        FORCE_MAX_SNAPPING_SIZE -> ForceMaxSnappingSizeSetter(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        FORCE_USER_GUIDANCE -> ForceUserGuidanceSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)
                        USER_GUIDANCE_BACKGROUND_COLOR -> ApplyHintBackgroundColors(binding, this@DocumentScannerConfigurationHelper, params)(this)
                        USER_GUIDANCE_TEXT_COLOR -> ApplyHintTextColor(binding, this@DocumentScannerConfigurationHelper, params)(this)

                        // Orientation lock goes through a setter on the activity binding, whereas
                        // the preview mode next is passed straight to the camera view.
                        ORIENTATION_LOCK_MODE -> CameraOrientationModeSetter(cameraBinding, this@DocumentScannerConfigurationHelper, params)(this)
                        CAMERA_PREVIEW_MODE -> cameraBinding.cameraView.setCameraPreviewMode(value as CameraPreviewMode)

                        IGNORE_BAD_ASPECT_RATIO -> IgnoreBadAspectRatioSetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)

                        AUTO_SNAPPING_SENSITIVITY -> AutosnappingSensitivitySetter(cameraViewModel, this@DocumentScannerConfigurationHelper, params)(this)

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Sets configuration bundle. Consists of DocumentScannerConfigurationParams to Value
     * Keys must correspond to DocumentScannerConfigurationParams
     * Value types must correspond to DocumentScannerConfigurationParams
     *
     * @param map Bundle with key-value pairs
     */
    fun setConfiguration(map: Map<String, Any>) {
        // Replaces the stored reference without applying anything or copying the map. Later
        // changes to a mutable map passed in are seen by the next applyConfiguration call.
        this.configuration = map
    }

    // Runs the function only when the configuration contains a value for the given key.
    private fun checkIfValuePresented(
        params: DocumentScannerConfigurationParams,
        function: Any.() -> Unit
    ): Boolean? = configuration.containsKey(params.key).takeIf { it }
        ?.also { function(it) }

    // Joins the label and the hint with a newline, so "Cancel" and "Closes the scanner" give
    // "Cancel\nCloses the scanner". Neither part is checked for being empty.
    private fun prepareAccessibilityDescription(label: String, hint: String): String =
        "$label\n$hint"
}
