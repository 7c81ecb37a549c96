/*
 * Names the configuration keys the multiple-objects scanner understands. The fragment keeps only
 * argument keys listed here, and the helper applies them in this declaration order, so reordering
 * entries changes which settings are applied first. The helper's casts fix each value's type:
 * flags are Boolean, colours and the object limit are Int, and titles and the counter format are
 * String.
 */
package io.gallero.sdk.ui.view.multiple_objects.configuration

/** The keys of the multiple-objects scanner's configuration. */
enum class MultipleObjectsDetectorConfigurationParams(val key: String) {
    FLASH_ENABLED("flashEnabled"),
    BATCH_ENABLED("batchEnabled"),
    /**
     * Must be an Int; it is passed to the view model's setMaxScannedObjects.
     */
    MAX_NUMBER_OF_OBJECTS("maxNumberOfObjects"),
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    CAMERA_MODULE("cameraModule"),
    SHUTTER_BUTTON_OUTER_COLOR("shutterButtonOuterColor"),
    SHUTTER_BUTTON_INNER_COLOR("shutterButtonInnerColor"),
    SHUTTER_SOUND_ENABLED("shutterSoundEnabled"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_ACTIVE_COLOR("topBarButtonsActiveColor"),
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),
    BOTTOM_BAR_BUTTONS_COLOR("bottomBarButtonsColor"),
    CAMERA_BACKGROUND_COLOR("cameraBackgroundColor"),
    BATCH_BUTTON_HIDDEN("batchButtonHidden"),
    FLASH_BUTTON_HIDDEN("flashButtonHidden"),
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    /**
     * The string goes to the view's setSaveButtonFormat.
     */
    PAGE_COUNTER_BUTTON_TITLE_FORMAT("pageCounterButtonTitleFormat"),
    BATCH_BUTTON_TITLE("batchButtonTitle"),
    FLASH_BUTTON_TITLE("flashButtonTitle"),
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"),
    /**
     * The value must be a MultipleObjectsDetectorConfiguration.AspectRatioRange.
     */
    DETECT_OBJECT_ASPECT_RATIO_RANGE("detectObjectAspectRatioRange"),
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps")
}
