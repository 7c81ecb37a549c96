package io.gallero.sdk.ui.view.multiple_objects.configuration

import androidx.annotation.ColorInt
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable
import java.util.HashMap

/**
 * Collects the configuration parameters of the multiple objects detector UI component.
 */
class MultipleObjectsDetectorConfiguration {
    /**
     * Keyed by each parameter's key string. Setting the same parameter twice keeps only the last
     * value, and parameters never set are absent from the map.
     */
    private val cameraConfigurationMap: MutableMap<String, Serializable> = HashMap()

    /**
     * Read-only view of the backing map, so values set after it is read still show up through it.
     */
    val cameraConfiguration: Map<String, Serializable>
        get() = cameraConfigurationMap

    /**
     * Sets the initial state of the flash to be activated or deactivated.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    /**
     * Sets whether the batch mode should be activated or deactivated.
     */
    fun setBatchModeEnabled(batchModeEnabled: Boolean) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.BATCH_ENABLED.key] = batchModeEnabled
    }

    /**
     * Sets the maximum number of objects that can be photographed and detected.
     */
    fun setMaxNumberOfPages(maxNumberOfPages: Int) {
        // Stored under the MAX_NUMBER_OF_OBJECTS key. No range check is made here, so zero or
        // negative values are kept as given.
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.MAX_NUMBER_OF_OBJECTS.key] = maxNumberOfPages
    }

    /**
     * The initial camera preview mode of the user interface.
     */
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    /**
     * The lock mode for the device's orientation.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Sets the camera module to be used.
     */
    fun setCameraModule(cameraModule: CameraModule) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    /**
     * The outer color of the shutter button.
     */
    fun setShutterButtonOuterColor(@ColorInt shutterButtonOuterColor: Int) {
        // An ARGB color packed into one Int, e.g. 0xFF000000 for opaque black. It is stored as is.
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_OUTER_COLOR.key] = shutterButtonOuterColor
    }

    /**
     * The inner color of the shutter button.
     */
    fun setShutterButtonInnerColor(@ColorInt shutterButtonInnerColor: Int) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_INNER_COLOR.key] = shutterButtonInnerColor
    }

    /**
     * Specifies if a shutter sound should be played once a new page has been snapped.
     */
    fun setShutterSoundEnabled(shutterSoundEnabled: Boolean) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.SHUTTER_SOUND_ENABLED.key] = shutterSoundEnabled
    }

    /**
     * The top bar background color.
     */
    fun setTopBarBackgroundColor(@ColorInt topBarBackgroundColor: Int) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    /**
     * The top bar buttons active color.
     */
    fun setTopBarButtonsActiveColor(@ColorInt topBarButtonsActiveColor: Int) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = topBarButtonsActiveColor
    }

    /**
     * The top bar buttons inactive color.
     */
    fun setTopBarButtonsInactiveColor(@ColorInt topBarButtonsInactiveColor: Int) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = topBarButtonsInactiveColor
    }

    /**
     * The bottom bar background color.
     */
    fun setBottomBarBackgroundColor(@ColorInt bottomBarBackgroundColor: Int) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR.key] = bottomBarBackgroundColor
    }

    /**
     * The color of the bottom bar buttons.
     */
    fun setBottomBarButtonsColor(@ColorInt bottomBarButtonsColor: Int) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR.key] = bottomBarButtonsColor
    }

    /**
     * The camera background color.
     */
    fun setCameraBackgroundColor(@ColorInt cameraBackgroundColor: Int) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.CAMERA_BACKGROUND_COLOR.key] = cameraBackgroundColor
    }

    /**
     * The batch button is hidden if true
     */
    fun setBatchButtonHidden(batchButtonHidden: Boolean) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_HIDDEN.key] = batchButtonHidden
    }

    /**
     * Hides the flash button if true, stored under FLASH_BUTTON_HIDDEN.
     */
    fun setFlashButtonHidden(flashButtonHidden: Boolean) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_HIDDEN.key] = flashButtonHidden
    }

    /**
     * The cancel button title.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * The page counter button title format.
     */
    fun setPageCounterButtonTitle(pageCounterButtonTitle: String) {
        // The text is a format string stored unchanged. It is not checked here against the
        // arguments it will be formatted with.
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.PAGE_COUNTER_BUTTON_TITLE_FORMAT.key] = pageCounterButtonTitle
    }

    /**
     * The batch button title.
     */
    fun setBatchButtonTitle(batchButtonTitle: String) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_TITLE.key] = batchButtonTitle
    }

    /**
     * The flash button title.
     */
    fun setFlashButtonTitle(flashButtonTitle: String) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_TITLE.key] = flashButtonTitle
    }

    /**
     * The enable camera explanation text.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] =
                enableCameraExplanationText
    }

    /**
     * The enable camera button title.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] =
                enableCameraButtonTitle
    }

    /**
     * Sets aspect ratio range of the detected object.
     */
    fun setAspectRatioRange(aspectRatioRange: AspectRatioRange) {
        // Nothing here checks that the minimum is not larger than the maximum.
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.DETECT_OBJECT_ASPECT_RATIO_RANGE.key] =
                aspectRatioRange
    }

    /**
     * Use all Caps for the Button Texts defined in [MultipleObjectsDetectorConfiguration].
     */
    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        cameraConfigurationMap[MultipleObjectsDetectorConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = useButtonsAllCaps
    }

    /**
     * Specifies an allowed range of aspect ratio for the detected object.
     */
    data class AspectRatioRange(
            val minimumAspectRatio: Float,
            val maximumAspectRatio: Float
    ) : Serializable
}
