/*
 * Maps each recognised key of a configuration map onto the multiple-objects camera view, its
 * bindings and its view model. Keys are visited in the enum's declaration order rather than the
 * map's order, and unknown keys are ignored. Each value is cast to the type its key expects, so a
 * value of the wrong type throws ClassCastException. The fragment calls applyConfiguration once,
 * before attaching the view models.
 */
package io.gallero.sdk.ui.view.multiple_objects.configuration

import android.content.res.ColorStateList
import android.view.View
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.multiple_objects.BusinessCardsScannerViewModel
import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsCameraView
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationParams.*

/** Applies a [MultipleObjectsDetectorConfiguration]'s map to the multiple-objects camera view and its view model. */
class MultipleObjectsDetectorConfigurationHelper(private val configuration: Map<String, Any>) {

    fun applyConfiguration(view: MultipleObjectsCameraView, viewModel: BusinessCardsScannerViewModel) {
        val binding = view.binding
        val permission = view.permissionBinding
        // Iterating the enum and checking the map means entries apply in enum order. For example,
        // BATCH_ENABLED always applies before BATCH_BUTTON_HIDDEN, whatever order the map holds
        // them in.
        MultipleObjectsDetectorConfigurationParams.values().filter { configuration.containsKey(it.key) }.forEach { param ->
            val value = configuration.getValue(param.key)
            when (param) {
                FLASH_ENABLED -> viewModel.setFlashEnabled(value as Boolean)
                BATCH_ENABLED -> viewModel.setBatchEnabled(value as Boolean)
                MAX_NUMBER_OF_OBJECTS -> viewModel.setMaxScannedObjects(value as Int)
                CAMERA_PREVIEW_MODE -> view.setCameraPreviewMode(value as CameraPreviewMode)
                ORIENTATION_LOCK_MODE -> view.setCameraOrientationMode(value as CameraOrientationMode)
                CAMERA_MODULE -> view.setCameraModule(value as CameraModule)
                // One colour sets both the manual and the auto outer colour, so the ring looks the
                // same in either snapping mode.
                SHUTTER_BUTTON_OUTER_COLOR -> binding.shutterButton.apply {
                    shutterButtonManualOuterColor = value as Int
                    shutterButtonAutoOuterColor = value
                }
                // As with the outer colour, one value covers both the manual and the auto inner
                // colour.
                SHUTTER_BUTTON_INNER_COLOR -> binding.shutterButton.apply {
                    shutterButtonManualInnerColor = value as Int
                    shutterButtonAutoInnerColor = value
                }
                SHUTTER_SOUND_ENABLED -> viewModel.shutterSoundEnabled = value as Boolean
                TOP_BAR_BACKGROUND_COLOR -> binding.cameraTopToolbar.setBackgroundColor(value as Int)
                // Either key builds the full state list from both keys, so when both are present
                // the block runs twice with the same result. A missing side falls back to the
                // batch text's current colour. For example, with only active=red set, checked
                // buttons show red and unchecked ones keep their existing colour.
                TOP_BAR_BUTTONS_ACTIVE_COLOR, TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    val active = configuration[TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as? Int ?: binding.batchButtonText.currentTextColor
                    val inactive = configuration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as? Int ?: binding.batchButtonText.currentTextColor
                    // ColorStateList uses the first state set that matches. The empty set matches
                    // every state, so it must come after state_checked or the active colour would
                    // never show.
                    val colors = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(active, inactive))
                    binding.batchButtonText.setTextColor(colors)
                    binding.flashButtonText.setTextColor(colors)
                }
                BOTTOM_BAR_BACKGROUND_COLOR -> {
                    binding.cameraBottomToolbar.setBackgroundColor(value as Int)
                    // The permission screen's toolbar gets the same colour as the camera's bottom
                    // bar.
                    permission.cameraPermissionToolbar.setBackgroundColor(value)
                }
                BOTTOM_BAR_BUTTONS_COLOR -> {
                    binding.cancelButton.setTextColor(value as Int)
                    binding.saveButton.setTextColor(value)
                }
                CAMERA_BACKGROUND_COLOR -> binding.cameraRootLayout.setBackgroundColor(value as Int)
                // true hides the batch button and false makes it visible.
                BATCH_BUTTON_HIDDEN -> binding.batchButton.visibility = if (value as Boolean) View.GONE else View.VISIBLE
                // Only true changes anything here: it hides the flash button, and false leaves the
                // layout's visibility as it is.
                FLASH_BUTTON_HIDDEN -> if (value as Boolean) binding.flashButton.visibility = View.GONE
                CANCEL_BUTTON_TITLE -> binding.cancelButton.text = value as String
                PAGE_COUNTER_BUTTON_TITLE_FORMAT -> view.setSaveButtonFormat(value as String)
                BATCH_BUTTON_TITLE -> binding.batchButtonText.text = value as String
                FLASH_BUTTON_TITLE -> binding.flashButtonText.text = value as String
                ENABLE_CAMERA_EXPLANATION_TEXT -> permission.cameraPermissionDescription.text = value as String
                ENABLE_CAMERA_BUTTON_TITLE -> permission.enableCameraBtn.text = value as String
                // The value must be an AspectRatioRange; its minimum and maximum become the
                // detector's parameters.
                DETECT_OBJECT_ASPECT_RATIO_RANGE -> (value as MultipleObjectsDetectorConfiguration.AspectRatioRange).let {
                    viewModel.setMultipleObjectsDetectorParams(MultipleObjectsDetector.Params(it.minimumAspectRatio, it.maximumAspectRatio))
                }
                // The same flag is applied to the cancel, save and enable-camera buttons.
                USE_BUTTONS_ALL_CAPS -> listOf(binding.cancelButton, binding.saveButton, permission.enableCameraBtn).forEach { it.isAllCaps = value as Boolean }
            }
        }
    }
}
