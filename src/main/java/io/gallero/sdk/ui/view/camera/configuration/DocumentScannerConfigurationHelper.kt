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
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.OrientationLockMode
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams.*

class DocumentScannerConfigurationHelper {

    // Empty until setConfiguration is called. With no entries, applyConfiguration still tints the
    // top-bar buttons with the resource default colors, and every other key is skipped.
    private var configuration: Map<String, Any> = hashMapOf()

    fun applyConfiguration(
        activity: Activity,
        cameraBinding: GalleroSdkActivityCameraBinding,
        cameraViewModel: DocumentScannerCameraViewModel
    ) {
        val binding: GalleroSdkCameraViewBinding = cameraBinding.cameraView.binding

        // Keys are applied in the enum's declaration order. Where two keys touch the same view or
        // setting, the later one wins. For example, SHUTTER_BUTTON_HIDDEN and
        // AUTO_SNAPPING_BUTTON_HIDDEN both set autoSnapBtn visibility.
        DocumentScannerConfigurationParams.values().forEach { params ->
            when (params) {
                // Both keys land here, so this block runs once for each of them and builds the
                // same tint both times. It runs whether or not either key is present, falling back
                // to resource colors.
                DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR,
                DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    val disabledColor =
                        if (configuration.containsKey(TOP_BAR_BUTTONS_ACTIVE_COLOR.key))
                            configuration[TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                        else ContextCompat.getColor(
                            activity,
                            R.color.gallero_sdk_colorAccent
                        )
                    val enabledColor =
                        if (configuration.containsKey(TOP_BAR_BUTTONS_INACTIVE_COLOR.key))
                            configuration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                        else ContextCompat.getColor(
                            activity,
                            R.color.gallero_sdk_camera_tool_button_color_inactive
                        )

                    // Pressed and checked states take the TOP_BAR_BUTTONS_ACTIVE_COLOR value, and
                    // unchecked takes the TOP_BAR_BUTTONS_INACTIVE_COLOR value. A state list
                    // matches its first fitting entry, so pressed wins over unchecked.
                    val colorStateList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(disabledColor, disabledColor, enabledColor)
                    )

                    binding.flashIcon.setColorFilter(colorStateList)
                    binding.flashTextView.setTextColor(colorStateList)
                    binding.automaticIcon.setColorFilter(colorStateList)
                    binding.automaticText.setTextColor(colorStateList)
                    binding.multiPageIcon.setColorFilter(colorStateList)
                    binding.multiPageText.setTextColor(colorStateList)
                }
                else -> checkIfValuePresented(params) {
                    // Each value is cast to the type its key expects. A wrong type throws
                    // ClassCastException, which aborts the loop, so keys after it are never
                    // applied.
                    val value = configuration[params.key]
                    when (params) {
                        AUTO_SNAPPING_ENABLED -> cameraViewModel.setAutoSnappingEnabled(value as Boolean)
                        FLASH_ENABLED -> cameraViewModel.setFlashEnabled(value as Boolean)
                        MULTI_PAGE_ENABLED -> cameraViewModel.setMultiPageEnabled(value as Boolean)
                        MAX_NUMBER_OF_PAGES -> cameraViewModel.setMaxPageNumber(value as Int)
                        ACCEPTED_ANGLE_SCORE -> cameraViewModel.setAcceptedAngleScore(value as Int)
                        ACCEPTED_SIZE_SCORE -> cameraViewModel.setAcceptedSizeScore(value as Int)

                        DOCUMENT_IMAGE_SIZE_LIMIT -> cameraViewModel.setDocumentImageSizeLimit(value as Size)
                        IMAGE_SCALE -> cameraViewModel.setDocumentImageScale(value as Float)
                        IMAGE_FILTER_TYPE -> cameraViewModel.setImageFilter(value as ImageFilterType)
                        DELAY_AFTER_FOCUS_COMPLETE_MS -> binding.cameraView.setDelayAfterFocusCompleteMs(value as Long)
                        SHUTTER_BUTTON_HIDDEN -> {
                            // Only true has an effect. False leaves the shutter button and
                            // auto-snap button as they were.
                            if (value as Boolean) {
                                cameraViewModel.setShutterButtonHidden(true);
                                binding.autoSnapBtn.visibility = View.GONE;

                                // auto snapping should be also enabled in this case to provide possibility
                                // to shoot a document image.
                                cameraViewModel.setAutoSnappingEnabled(true)
                            }
                        }
                        SHUTTER_SOUND_ENABLED -> cameraViewModel.setShutterSoundFilesEnabled(value as Boolean)
                        CAMERA_MODULE -> cameraBinding.cameraView.setCameraModule(value as CameraModule)
                        DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR -> binding.shutterBtn.setAutoShutterColor(
                            value as Int
                        )
                        DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR -> binding.shutterBtn.setAutoShutterSecondColor(
                            value as Int
                        )
                        DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR -> binding.shutterBtn.setManualShutterColor(
                            value as Int
                        )
                        DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR -> binding.shutterBtn.setManualShutterSecondColor(
                            value as Int
                        )
                        POLYGON_COLOR -> binding.polygonView.setPolygonColor(value as Int)
                        POLYGON_COLOR_OK -> binding.polygonView.setPolygonColorOK(value as Int)
                        POLYGON_BACKGROUND_COLOR -> binding.polygonView.setPolygonBackgroundColor(
                            value as Int
                        )
                        POLYGON_BACKGROUND_COLOR_OK -> binding.polygonView.setPolygonBackgroundColorOK(
                            value as Int
                        )
                        POLYGON_LINE_WIDTH -> binding.polygonView.setPolygonLineWidth(value as Float)
                        POLYGON_CORNER_RADIUS -> binding.polygonView.setPolygonCornerRadius(
                            value as Float
                        )
                        POLYGON_PROGRESS_COLOR -> binding.polygonView.setAutoSnappingProgressColor(
                            value as Int
                        )
                        POLYGON_PROGRESS_LINE_WIDTH -> binding.polygonView.setAutoSnappingProgressLineWidth(
                            value as Float
                        )
                        POLYGON_PROGRESS_ENABLED -> binding.polygonView.setAutoSnappingProgressEnabled(
                            value as Boolean
                        )
                        POLYGON_DRAW_SHADOWS -> {
                            // Only false has an effect: a transparent shadow paint hides the
                            // shadow. True keeps whatever shadow paint the view already has.
                            if (!(value as Boolean)) {
                                binding.polygonView.shadowPaint = Paint().also {
                                    it.color = Color.TRANSPARENT
                                }
                            }
                        }
                        TOP_BAR_BACKGROUND_COLOR -> {
                            val color = value as Int
                            activity.window?.also { window ->
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                window.statusBarColor = color

                                // Light backgrounds get dark status bar icons so they stay
                                // readable. Pure white has luminance 1.0 and sets the flag. Pure
                                // black has luminance 0.0 and leaves visibility unchanged. The
                                // assignment replaces any other systemUiVisibility flags already
                                // set.
                                if (ColorUtils.calculateLuminance(color) > 0.5) {
                                    window.decorView.systemUiVisibility =
                                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                }

                            }
                            binding.cameraTopToolbar.setBackgroundColor(color)
                        }
                        BOTTOM_BAR_BACKGROUND_COLOR -> {
                            binding.cameraBottomToolbar.setBackgroundColor(value as Int)
                            // The permission screen's toolbar gets the same color so it matches
                            // the bottom bar. After the cast above, value is smart-cast to Int.
                            cameraBinding.cameraView.permissionBinding.cameraPermissionToolbar.setBackgroundColor(value)
                        }
                        BOTTOM_BAR_BUTTONS_COLOR -> {
                            val color = value as Int
                            binding.saveBtn.setTextColor(color)
                            // compoundDrawables holds one slot per side, with null where a side
                            // has no drawable. SRC_IN keeps each icon's shape and replaces its
                            // color.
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
                        CAMERA_BACKGROUND_COLOR -> {
                            // If the preview view exists, only it is colored. Otherwise the color
                            // goes to the root layout.
                            val color = value as Int
                            (binding.cameraRootLayout.findViewById<View>(R.id.camera_preview_view)
                                ?.also { view ->
                                    view.setBackgroundColor(
                                        color
                                    )
                                }
                                ?: binding.cameraRootLayout.setBackgroundColor(color))
                        }
                        MULTI_PAGE_BUTTON_HIDDEN -> binding.multiPageBtn.visibility =
                            if (value as Boolean) View.GONE else View.VISIBLE
                        FLASH_BUTTON_HIDDEN -> binding.flashBtn.visibility =
                            if (value as Boolean) View.GONE else View.VISIBLE
                        AUTO_SNAPPING_BUTTON_HIDDEN -> binding.autoSnapBtn.visibility =
                            if (value as Boolean) View.GONE else View.VISIBLE
                        // Button titles are string resource IDs, not strings. The text hint keys
                        // below take plain strings instead.
                        CANCEL_BUTTON_TITLE -> binding.cancelBtn.setText(value as Int)
                        MULTI_PAGE_BUTTON_TITLE -> binding.multiPageText.setText(value as Int)
                        FLASH_BUTTON_TITLE -> binding.flashTextView.setText(value as Int)
                        AUTO_SNAPPING_BUTTON_TITLE -> binding.automaticText.setText(value as Int)
                        PAGE_COUNTER_BUTTON_TITLE -> cameraBinding.cameraView.setPageTextLabel(value as Int)
                        TEXT_HINT_OK -> cameraBinding.cameraView.acceptedHintText = value as String
                        TEXT_HINT_TOO_DARK -> cameraBinding.cameraView.tooDarkHintText =
                            value as String
                        TEXT_HINT_TOO_NOISY -> cameraBinding.cameraView.tooNoisyHintText =
                            value as String
                        TEXT_HINT_BAD_ANGLES -> cameraBinding.cameraView.badAnglesHintText =
                            value as String
                        TEXT_HINT_TOO_SMALL -> cameraBinding.cameraView.tooSmallHintText =
                            value as String
                        TEXT_HINT_NOTHING_DETECTED -> cameraBinding.cameraView.nothingDetectedHintText =
                            value as String
                        TEXT_HINT_BAD_ASPECT_RATIO -> cameraBinding.cameraView.badAspectRatioHintText =
                            value as String
                        HARDWARE_SNAP_BUTTON -> cameraViewModel.setUseHardwareSnapButton(value as Boolean)
                        USE_BUTTONS_ALL_CAPS -> {
                            val useAllCaps = value as Boolean
                            binding.cancelBtn.isAllCaps = useAllCaps
                            binding.saveBtn.isAllCaps = useAllCaps
                            cameraBinding.cameraView.permissionBinding.enableCameraBtn.isAllCaps =
                                useAllCaps
                        }
                        // Accepts either a string resource ID or a literal String. Any other type
                        // fails the cast after the elvis operator.
                        ENABLE_CAMERA_EXPLANATION_TEXT -> cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.text =
                            (value as? Int)?.let { cameraBinding.root.context.getString(it) } ?: value as String
                        ENABLE_CAMERA_BUTTON_TITLE -> cameraBinding.cameraView.permissionBinding.enableCameraBtn.text =
                            (value as? Int)?.let { cameraBinding.root.context.getString(it) } ?: value as String
                        ACCESSIBILITY_CONFIGURATION -> {
                            val accessibility = value as DocumentScannerAccessibilityConfiguration
                            binding.cancelBtn.contentDescription =
                                prepareAccessibilityDescription(
                                    accessibility.cancelButtonAccessibilityLabel,
                                    accessibility.cancelButtonAccessibilityHint
                                )
                            cameraBinding.cameraView.setPageTextContentDescription(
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
                            // views, while flash and shutter go on the buttons.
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
                        FORCE_MAX_SNAPPING_SIZE -> binding.cameraView.forceMaxSnappingSize(
                            value as Boolean
                        )
                        FORCE_USER_GUIDANCE -> cameraViewModel.setForceUserGuidance(value as Boolean)
                        USER_GUIDANCE_BACKGROUND_COLOR -> {
                            binding.userGuidanceHint.setBackgroundColor(value as Int)
                        }
                        USER_GUIDANCE_TEXT_COLOR -> {
                            binding.userGuidanceHint.setTextColor(value as Int)
                        }

                        ORIENTATION_LOCK_MODE -> cameraBinding.cameraView.orientationLocker.lockOrientationMode =
                            value as OrientationLockMode
                        CAMERA_PREVIEW_MODE -> cameraBinding.cameraView.setCameraPreviewMode(value as CameraPreviewMode)

                        IGNORE_BAD_ASPECT_RATIO -> cameraViewModel.setIgnoreBadAspectRatio(value as Boolean)

                        AUTO_SNAPPING_SENSITIVITY -> cameraViewModel.setSensitivity(value as Float)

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
        this.configuration = map
    }

    // Runs the function only when the configuration contains a value for the given key.
    private fun checkIfValuePresented(
        params: DocumentScannerConfigurationParams,
        function: Any.() -> Unit
    ): Boolean? = configuration.containsKey(params.key).takeIf { it }
        ?.also { function(it) }

    // Joins label and hint with a newline. For example, "Cancel" and "Closes the scanner" become
    // "Cancel\nCloses the scanner".
    private fun prepareAccessibilityDescription(label: String, hint: String): String =
        "$label\n$hint"
}
