package io.gallero.sdk.ui.view.camera.configuration

/**
 * Enumeration holds documented constants that are used to configure the Document Scanner.
 */
enum class DocumentScannerConfigurationParams(val key: String) {
    /**
     * + Type: Boolean
     * + Default: true
     * + Platform: Android, iOS
     *
     * Whether automatic snapping of the scanning process is enabled.
     * Snapping logic also depends on _autoSnappingSensitivity_ setting,
     * but it should be enabled here as well.
     *
     */
    AUTO_SNAPPING_ENABLED("autoSnappingEnabled"),
    /**
     * + Type: Integer
     * + Default: GRAYSCALE
     * + Platform: Android, iOS
     *
     * Filter type that will be applied to detected document image.
     *
     * Jsonvalues:
     *
     * ImageFilterType.NONE = 0
     *
     * ImageFilterType.COLOR_ENHANCED = 5
     *
     * ImageFilterType.COLOR_ENHANCED_BW = 6
     *
     * ImageFilterType.GRAYSCALE = 7
     *
     * ImageFilterType.BINARIZED = 8
     */
    IMAGE_FILTER_TYPE("imageFilterType"),
    /**
     * + Type: Integer
     * + Default: 1000
     * + Platform: Android
     *
     * Delay after focus completed and before shot is performed
     */
    DELAY_AFTER_FOCUS_COMPLETE_MS("delayAfterFocusCompleteMs"),
    /**
     * + Type: Boolean
     * + Default: false
     * + Platform: Android, iOS
     *
     * Whether the camera flash is enabled.
     */
    FLASH_ENABLED("flashEnabled"),
    /**
     * + Type: Boolean
     * + Default: false
     * + Platform: Android, iOS
     *
     *
     * Whether multi-page scanning is enabled.
     *
     */
    MULTI_PAGE_ENABLED("multiPageEnabled"),
    /**
     * + Type: Integer
     * + Default: -1
     * + Platform: Android, iOS
     *
     *
     *
     * If multi-page scanning is enabled, maximum number of pages to be scanned in one session.
     *
     */
    MAX_NUMBER_OF_PAGES("maxNumberOfPages"),
    /**
     * + Type: Float
     * + Default: 0.66f
     * + Platform: Android, iOS
     *
     * Sensitivity of the automatic snapping.
     */
    AUTO_SNAPPING_SENSITIVITY("autoSnappingSensitivity"),
    /**
     * + Type: String
     * + Default: FIT_IN
     * + Platform: Android, iOS
     *
     * Values:
     *
     * 	- FILL_IN - Camera preview fills the whole screen with keeping aspect ratio. Part of the preview will be invisible because of cropping.
     *  - FIT_IN - Whole camera preview fits in screen bounds. Some parts of screen that are outside of preview bounds will be blank.
     *
     */
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    /**
     * + Type: String
     * + Default: UI_ORIENTATION_LOCK
     * + Platform: iOS
     *
     * Values:
     *
     *  - NONE - No orientation is locked
     *  - UI_ORIENTATION_LOCK - Interface is locked to current orientation
     *  - DEVICE_ORIENTATION_LOCK - Device is locked to current orientation
     *
     */
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    /**
     * + Type: String
     * + Default: true
     * + Platform: iOS
     *
     *  Whether or not to use the AVCaptureSession with support for constituent devices.
     *
     * This will only have any effect if a wide-angle dual camera device is available, otherwise it's irrelevant.
     *
     * For back camera scanning only. Front camera always uses only selfie camera.
     *
     * When enabled (values above/below are not checked, duty on you, developer):
     * + auto snapping doesn't work - OK that's fine and you're warned
     * + focus seeking works differently - OK that's fine and you're warned
     * + eventually flashing another text hint, but still with corresponding polygon state
     *
     * The following features are unaffected:
     *  + polygon and state
     *  + flash
     */
    CAMERA_MODULE("cameraModule"),
    /**
     * + Type: Boolean
     * + Default: true
     * + Platform: iOS
     *
     * makes it possible to snap document by pressing hardware button
     */
    HARDWARE_SNAP_BUTTON("hardwareSnapButton"),
    /**
     * The constant name and its key are separate: renaming the constant leaves
     * "ignoreBadAspectRatio" unchanged, while editing the string changes the field name that
     * configurations must use. The compiler does not check that keys are unique, so any new entry
     * needs a string no other constant uses, comparing letter case too. Constant order also
     * matters: inserting an entry shifts the ordinal and values() position of every later one, so
     * anything that looks parameters up by ordinal instead of by key would read a different
     * parameter.
     */
    IGNORE_BAD_ASPECT_RATIO("ignoreBadAspectRatio"),
    /**
     * + Type: Double
     * + Default: 0.6f
     * + Platform: Android, iOS
     */
    ACCEPTED_ANGLE_SCORE("acceptedAngleScore"),
    /**
     * + Type: Double
     * + Default: 0.75f
     * + Platform: Android, iOS
     */
    ACCEPTED_SIZE_SCORE("acceptedSizeScore"),
    /**
     * + Type: Double
     * + Default: 0.66f
     * + Platform: Android, iOS
     *
     * iOS: Scale and image size parameters for detection and cropping of the document
     */
    IMAGE_SCALE("imageScale"),
    /**
     * iOS only: A value between 0 and 1. It limits the size of the image in an aspect ratio (size = width of the image x height of the image) with respect to other frame sizes
     *
     * + Type: Double
     * + Default: 0.65f
     * + Platform: iOS
     */
    DOCUMENT_IMAGE_SIZE_LIMIT("documentImageSizeLimit"),
    /**
     *
     * The color of the RoI polygon painted as user guidance on the live camera preview.
     *
     * Only applicable for configuration.
     *
     * JSON value should be a hex string:
     *
     *  Supported hex formats:
     *
     *  	- 8 digit: "#aarrggbb", e.g. "#FF89AB45"
     *  	- 6 digit: "#rrggbb" (alpha is assumed to be FF)
     *  	- 3 digit: "#rgb" (digits will be doubled and alpha will be FF)
     *
     *  + Type: String
     *  + Default: #FFFFC714
     *  + Platform: iOS
     *  + Controllers: AutoSnappingController and ManualSnappingController
     */
    POLYGON_COLOR("polygonColor"),
    /**
     *
     * Color of the polygon when snapped.
     *
     * JSON value should be a hex string:
     *
     *  Supported hex formats:
     *
     *  	- 8 digit: "#aarrggbb", e.g. "#FF89AB45".
     *  	- 6 digit: "#rrggbb" (alpha is assumed to be FF)
     *  	- 3 digit: "#rgb" (digits will be doubled and alpha will be FF)
     *
     *  + Type: String
     *  + Default: #FF00FF78
     *  + Platform: Android
     *  + Controllers: AutoSnappingController and ManualSnappingController
     */
    POLYGON_COLOR_OK("polygonColorOK"),
    /**
     *
     * Line width of the polygon.
     *
     * + Type: Integer
     * + Default: Android 1, iOS 6
     * + Platform: Android, iOS
     */
    POLYGON_LINE_WIDTH("polygonLineWidth"),
    /**
     * + Type: Integer
     * + Default: 12
     * + Platform: android
     *
     * Line width of polygon progress bar.
     */
    POLYGON_PROGRESS_LINE_WIDTH("polygonProgressLineWidth"),
    /**
     * + Type: Boolean
     * + Default: false
     * + Platform: android
     *
     * Enables spinning progress bar.
     */
    POLYGON_PROGRESS_ENABLED("polygonProgressEnabled"),
    /**
     * + Type: Integer
     * + Default: Color.RED
     * + Platform: Android
     *
     * Color of spinning progress bar.
     */
    POLYGON_PROGRESS_COLOR("polygonProgressLineColor"),
    /** + Type: Integer
     * + Default: 0
     * + Platform: Android
     *
     * Corner radius of polygon.
     */
    POLYGON_CORNER_RADIUS("polygonCornerRadius"),
    /**
     * + Type: Int
     * + Default: Android Color.TRANSPARENT, iOS UIColor.clear
     * + Platform: Android, iOS
     *
     * Background color of the polygon.
     */
    POLYGON_BACKGROUND_COLOR("polygonBackgroundColor"),
    /**
     * + Type: Integer
     * + Default: Color.TRANSPARENT
     * + Platform: Android
     *
     * Background polygon color when snapped.
     */
    POLYGON_BACKGROUND_COLOR_OK("polygonBackgroundColorOK"),
    /**
     * + Type: Boolean
     * + Default: iOS true, android false
     * + Platform: Android, iOS
     *
     * Enables drawing of the shadows.
     */
    POLYGON_DRAW_SHADOWS("polygonDrawShadows"),
    /**
     * + Type: Integer
     * + Default: UIColor(white: 0.0, alpha: 0.7)
     * + Platform: iOS
     *
     * Outer color of the shutter button.
     */
    SHUTTER_BUTTON_AUTO_OUTER_COLOR("shutterButtonAutoOuterColor"),
    /**
     * + Type: Integer
     * + Default: UIColor(white: 1.0, alpha: 0.7)
     * + Platform: iOS
     *
     * Inner color of the shutter button.
     */
    SHUTTER_BUTTON_AUTO_INNER_COLOR("shutterButtonAutoInnerColor"),
    /**
     * + Type: Integer
     * + Default: UIColor(white: 1.0, alpha: 0.7)
     * + Platform: iOS
     *
     * Outer color of the shutter button.
     *
     * It will be used when auto snapping is turned off.
     */
    SHUTTER_BUTTON_MANUAL_OUTER_COLOR("shutterButtonManualOuterColor"),
    /*
     * + Type: Integer
     * + Default: UIColor(white: 1.0, alpha: 0.7)
     * + Platform: iOS
     *
     * Inner color of the shutter button. It will be used when auto snapping is turned off.
     */
    SHUTTER_BUTTON_MANUAL_INNER_COLOR("shutterButtonManualInnerColor"),
    /**
     * + Type: Boolean
     * + Default: true
     * + Platform: android, iOS
     *
     * Whether the camera shutter sound is enabled.
     */
    SHUTTER_SOUND_ENABLED("shutterSoundEnabled"),
    /**
     * The color of the panel that is located at the top of the UI and contains the user guidance for document scanning.
     *
     * Only applicable for configuration.
     *
     * JSON value should be a hex string:
     *
     *  Supported hex formats:
     *
     *      - 8 digit: "#aarrggbb", e.g. "#FF89AB45".
     *      - 6 digit: "#rrggbb" (alpha is assumed to be FF)
     *      - 3 digit: "#rgb" (digits will be doubled and alpha will be FF)
     *
     * + Type: String
     * + Default: #FF000000
     * + Platform: iOS
     */
    USER_GUIDANCE_BACKGROUND_COLOR("userGuidanceBackgroundColor"),
    /**
     *
     * The color of the user guidance text.
     *
     * Only applicable for configuration.
     *
     * JSON value should be a hex string:
     *
     *  Supported hex formats:
     *
     *  	- 8 digit: "#aarrggbb", e.g. "#FF89AB45".
     *  	- 6 digit: "#rrggbb" (alpha is assumed to be FF)
     *  	- 3 digit: "#rgb" (digits will be doubled and alpha will be FF)
     *
     * + Type: String
     * + Default: #99FFFFFF
     * + Platform: iOS
     *
     */
    USER_GUIDANCE_TEXT_COLOR("userGuidanceTextColor"),
    /**
     *
     * The color used for the background of the snapping screen lying on the top of the screen.
     *
     * JSON value should be a hex string:
     *
     *  Supported hex formats:
     *
     *  	- 8 digit: "#aarrggbb", e.g. "#FF89AB45".
     *  	- 6 digit: "#rrggbb" (alpha is assumed to be FF)
     *  	- 3 digit: "#rgb" (digits will be doubled and alpha will be FF)
     *
     * + Type: String
     * + Default: Android #004C82BD, iOS #FFFFFFFF
     * + Platform: Android, iOS
     */
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    /**
     *
     * The color used for any solid button that is contained in the top bar of the UI or content of the user guidance text.
     *
     * JSON value should be a hex string:
     *
     *  Supported hex formats:
     *
     *  	- 8 digit: "#aarrggbb", e.g. "#FF89AB45".
     *  	- 6 digit: "#rrggbb" (alpha is assumed to be FF)
     *  	- 3 digit: "#rgb" (digits will be doubled and alpha will be FF)
     *
     * + Type: String
     * + Default: Android: #FFFFFFFF, iOS: #FF0271F0
     * + Platform: Android, iOS
     */
    TOP_BAR_BUTTONS_ACTIVE_COLOR("topBarButtonsActiveColor"),
    /**
     *
     * The color used for any non-solid button that is contained in the top bar of the UI.
     *
     * JSON value should be a hex string:
     *
     *  Supported hex formats:
     *
     *  	- 8 digit: "#aarrggbb", e.g. "#FF89AB45".
     *  	- 6 digit: "#rrggbb" (alpha is assumed to be FF)
     *  	- 3 digit: "#rgb" (digits will be doubled and alpha will be FF)
     *
     * + Type: String
     * + Default: Android: #66FFFFFF, iOS: UIColor(white: 0.2, alpha: 1.0)
     * + Platform: Android, iOS
     */
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    /**
     *
     * The color used for the background of the snapping screen lying at the bottom of the screen.
     *
     * JSON value should be a hex string:
     *
     *  Supported hex formats:
     *
     *  	- 8 digit: "#aarrggbb", e.g. "#FF89AB45".
     *  	- 6 digit: "#rrggbb" (alpha is assumed to be FF)
     *  	- 3 digit: "#rgb" (digits will be doubled and alpha will be FF)
     *
     * + Type: String
     * + Default: Android #FFFFFFFF, iOS UIColor.black
     * + Platform: Android, iOS
     */
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),
    /**
     *
     * The color used inside the text of any button that is contained in the bottom bar of the UI.
     *
     * JSON value should be a hex string:
     *
     *  Supported hex formats:
     *
     *  	- 8 digit: "#aarrggbb", e.g. "#FF89AB45".
     *  	- 6 digit: "#rrggbb" (alpha is assumed to be FF)
     *  	- 3 digit: "#rgb" (digits will be doubled and alpha will be FF)
     *
     * + Type: String
     * + Default: Android: #FF575757, iOS: #FFFFFFFF
     * + Platform: Android, iOS
     */
    BOTTOM_BAR_BUTTONS_COLOR("bottomBarButtonsColor"),
    /**
     * The color visible in the background of the UI while there is no camera image.
     *
     * Only applicable for configuration.
     *
     * JSON value should be a hex string:
     *
     *  Supported hex formats:
     *
     *  	- 8 digit: "#aarrggbb", e.g. "#FF89AB45".
     *  	- 6 digit: "#rrggbb" (alpha is assumed to be FF)
     *  	- 3 digit: "#rgb" (digits will be doubled and alpha will be FF)
     *
     * + Type: String
     * + Default: #FFFFFFFF
     * Platform: iOS
     */
    CAMERA_BACKGROUND_COLOR("cameraBackgroundColor"),
    /** Android: Hide or show multi page button */
    MULTI_PAGE_BUTTON_HIDDEN("MultiPageButtonHidden"),
    /** Android: Hide or show flash button */
    FLASH_BUTTON_HIDDEN("FlashButtonHidden"),
    /** Android: Hide or show auto snapping button */
    AUTO_SNAPPING_BUTTON_HIDDEN("AutoSnappingButtonHidden"),
    /** iOS: Hide or show manual snap button */
    SHUTTER_BUTTON_HIDDEN("shutterButtonHidden"),
    /** iOS: Custom title for the cancel button */
    CANCEL_BUTTON_TITLE("CancelButtonTitle"),
    /** iOS: Custom title for the page counter button */
    PAGE_COUNTER_BUTTON_TITLE("PageCounterButtonTitle"),
    /**
     * Text hint keys start with an upper-case letter, unlike most keys above, and each string is
     * kept exactly as written. String equality is case-sensitive, so "textHintOk" would not match
     * "TextHintOk".
     */
    TEXT_HINT_OK("TextHintOk"),
    TEXT_HINT_TOO_SMALL("TextHintTooSmall"),
    /**
     * Unlike its neighbours, this key starts with a lower-case letter, so configurations must
     * spell it "textHintBadAngles" exactly.
     */
    TEXT_HINT_BAD_ANGLES("textHintBadAngles"),
    TEXT_HINT_BAD_ASPECT_RATIO("TextHintBadAspectRatio"),
    TEXT_HINT_NOTHING_DETECTED("TextHintNothingDetected"),
    TEXT_HINT_TOO_NOISY("TextHintTooNoisy"),
    TEXT_HINT_TOO_DARK("TextHintTooDark"),
    /**
     * Each button title key matches the name of its *_BUTTON_HIDDEN entry, e.g.
     * "MultiPageButtonTitle" beside "MultiPageButtonHidden", and both keep the upper-case first
     * letter.
     */
    MULTI_PAGE_BUTTON_TITLE("MultiPageButtonTitle"),
    FLASH_BUTTON_TITLE("FlashButtonTitle"),
    AUTO_SNAPPING_BUTTON_TITLE("AutoSnappingButtonTitle"),
    /**
     * Like the hints above, these two keys begin with an upper-case letter, and the exact spelling
     * is what a configuration must supply.
     */
    ENABLE_CAMERA_EXPLANATION_TEXT("EnableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("EnableCameraButtonTitle"),
    /**
     * This key starts lower-case, as the documented entries do, unlike the title keys directly
     * above it.
     */
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps"),
    /**
     *
     * Specifies accessibility configuration as described in
     * [DocumentScannerAccessibilityConfiguration]
     *
     */
    ACCESSIBILITY_CONFIGURATION("accessibilityConfiguration"),
    /**
     * + Type: Boolean
     * + Default: false
     * + Platform: Android
     *
     * If set, capture largest document available. Do not use auto snapping mechanics and allow max snapping size of 2160x3840
     * If set device freezes when no RAM available
     */
    FORCE_MAX_SNAPPING_SIZE("forceMaxSnappingSize"),
    /**
     * + Type: Boolean
     * + Default: true
     * + Platform: Android, iOS
     *
     * Should set to false to disable text user guidance
     */
    FORCE_USER_GUIDANCE("forceUserGuidance"),
}
