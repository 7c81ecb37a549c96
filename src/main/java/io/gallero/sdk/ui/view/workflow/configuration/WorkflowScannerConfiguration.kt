package io.gallero.sdk.ui.view.workflow.configuration

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.RequiresApi
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams.*
import java.io.Serializable
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min

/**
 * Collects scanner options in a map keyed by each WorkflowScannerConfigurationParams entry's key.
 * Every setter writes one entry and overwrites any earlier value for that key, so the last call
 * wins; options never set are simply absent from the map.
 */
class WorkflowScannerConfiguration {

    /**
     * This is a plain HashMap with no synchronization, so setter calls from more than one thread
     * need outside locking. Every value must be Serializable. Booleans, numbers and Strings
     * qualify, and the enum-like camera types compile here only because they are Serializable.
     */
    private val mutableCameraConfiguration = HashMap<String, Serializable>()

    /**
     * Returns the live backing map, not a snapshot, so setter calls made afterwards show up in a
     * Map obtained earlier.
     */
    val cameraConfiguration: Map<String, Serializable>
        get() {
            // The read-only Map type only limits what callers see; the object is the same HashMap
            // the setters write to.
            return mutableCameraConfiguration
        }

    /** Enable Flash.  */
    fun setFlashEnabled(flashEnabled: Boolean) {
        mutableCameraConfiguration[FLASH_ENABLED.key] = flashEnabled
    }

    /** Defines a delay (in milliseconds) after focusing has been finished and before the error correcting focus kicks in.
     * This allows for a delay between two focus points.
     */
    fun setDelayAfterFocusCompleteMs(delayAfterFocusCompleteMs: Long) {
        // Stored as a Long. Zero and negative delays are not rejected here.
        mutableCameraConfiguration[DELAY_AFTER_FOCUS_COMPLETE_MS.key] = delayAfterFocusCompleteMs
    }

    /**
     * Sets the Auto Snapping sensitivity. This can be used to fine-tune the camera auto snapping feature.
     * The lower the value, the less "aggressive" your sensitivity will be. That means:
     * - On one hand you will get a faster auto snapping,
     * - But, respectively, the amount of accidental auto snappings will be bigger.
     * - Very high values can make the auto snapping totally unusable at all.
     */
    fun setAutoSnappingSensitivity(sensitivity: Float) {
        // Stored as passed, with no bounds applied.
        mutableCameraConfiguration[AUTO_SNAPPING_SENSITIVITY.key] = sensitivity
    }

    /** Defines a preview mode for the camera.  */
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        // Like the other enum-typed options, this stores the value object directly in the map.
        mutableCameraConfiguration[CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    /** Locks Camera and pausing polygon scanner if orientation changed.
     *
     * @param cameraOrientationMode the orientation mode @see `CameraOrientationMode`
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        mutableCameraConfiguration[ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Camera module to use.
     */
    fun setCameraModule(cameraModule: CameraModule) {
        // The enum value itself is stored, which is valid only because CameraModule is
        // Serializable.
        mutableCameraConfiguration[CAMERA_MODULE.key] = cameraModule
    }


    /**
     * When this flag is set (`true`) then the scanner does not consider the aspect ratio of detected documents.
     * Otherwise (`false`), the scanner takes the aspect ratio into account.
     */
    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        mutableCameraConfiguration[IGNORE_BAD_ASPECT_RATIO.key] = ignoreBadAspectRatio
    }

    /**
     * A Double value between 0.0 and 1.0. Scores below this value will be rejected.
     */
    fun setAcceptedAngleScore(score: Double) {
        // Unlike setImageScale, the score is not range-checked, so a value outside 0.0..1.0 is
        // stored unchanged.
        mutableCameraConfiguration[ACCEPTED_ANGLE_SCORE.key] = score
    }

    /**
     * A Double value between 0.0 and 1.0. Scores below this value will be rejected.
     */
    fun setAcceptedSizeScore(score: Double) {
        // No range check is applied here either, so the score is stored exactly as passed.
        mutableCameraConfiguration[ACCEPTED_SIZE_SCORE.key] = score
    }

    /** The size of the cropped image. The value is clamped to a range of `0.0` to `1.0`.
     * This value determines the size of the final image that is delivered by the scanner.
     *
     *
     * The higher the value, the more memory is used during the processing. High values may cause an "OutOfMemory"-crash.
     * Very low values may have a negative impact on the OCR-rate as well.
     */
    fun setImageScale(scale: Float) {
        // Values are clamped into 0..1, so 1.5f is stored as 1.0f and -0.2f as 0.0f. NaN is not
        // clamped: max and min both pass it through, so NaN is stored as given.
        mutableCameraConfiguration[IMAGE_SCALE.key] = min(max(0f, scale), 1f)
    }

    /**
     * The size of the cropped image. This defines the maximum supported dimensions of the cropped and
     * perspective-corrected document's dimensions. The sizes must be set in real pixels.
     * Input images with exceeded pixel counts in any dimensions will be scaled down preserving the aspect ratio.
     *
     * This parameter is pretty important for the OCR accuracy. The lower the image size is the faster an OCR operation will be performed;
     * however your OCR rate will be lower compared to the higher image sizes.
     */
    fun setDocumentImageSizeLimit(width: Int, height: Int) {
        // Both limits are wrapped in one PageStorageProcessor.Configuration.Size value, so this
        // option is stored as a single entry rather than as two separate keys.
        mutableCameraConfiguration[DOCUMENT_IMAGE_SIZE_LIMIT.key] = PageStorageProcessor.Configuration.Size(height, width)
    }

    /**
     * Sets the finder search-area border line color.
     */
    fun setFinderLineColor(@ColorInt color: Int) {
        // Colors are packed ARGB ints, for example 0xFFFF0000.toInt() for opaque red. The alpha
        // byte counts, so a value built without it, such as 0xFF0000, is fully transparent.
        mutableCameraConfiguration[FINDER_LINE_COLOR.key] = color
    }

    /**
     * Sets the finder search-area background.
     */
    fun setFinderBackgroundColor(@ColorInt color: Int) {
        mutableCameraConfiguration[FINDER_BACKGROUND_COLOR.key] = color
    }

    /**
     * Sets the title text color.
     */
    fun setTitleTextColor(@ColorInt color: Int) {
        mutableCameraConfiguration[TITLE_TEXT_COLOR.key] = color
    }

    /**
     * Sets the text color of the instruction messages (for example 'Move closer')
     */
    fun setMessageTextColor(@ColorInt color: Int) {
        mutableCameraConfiguration[MESSAGE_TEXT_COLOR.key] = color
    }

    /**
     * Color of the detected document preview rectangle.
     */
    fun setPolygonColor(@ColorInt color: Int) {
        mutableCameraConfiguration[POLYGON_COLOR.key] = color
    }

    /**
     * Color when the perspective is OK (no warnings).
     */
    fun setPolygonColorOK(@ColorInt color: Int) {
        mutableCameraConfiguration[POLYGON_COLOR_OK.key] = color
    }

    /**
     * Line width of the detected document preview rectangle.
     */
    fun setPolygonLineWidth(width: Int) {
        // Stored as given. A zero or negative width is not rejected here.
        mutableCameraConfiguration[POLYGON_LINE_WIDTH.key] = width
    }

    /**
     * Corner radius of the detected document preview rectangle.
     */
    fun setPolygonCornerRadius(radius: Int) {
        mutableCameraConfiguration[POLYGON_CORNER_RADIUS.key] = radius
    }

    /**
     * Background color of the detected document preview rectangle.
     */
    fun setPolygonBackgroundColor(@ColorInt color: Int) {
        mutableCameraConfiguration[POLYGON_BACKGROUND_COLOR.key] = color
    }

    /**
     * Whether to show shadows on the detected document preview rectangle.
     */
    fun setDrawPolygonShadows(drawPolygonShadows: Boolean) {
        mutableCameraConfiguration[POLYGON_DRAW_SHADOWS.key] = drawPolygonShadows
    }

    /**
     * Background color when the perspective is OK.
     */
    fun setPolygonBackgroundColorOK(@ColorInt color: Int) {
        mutableCameraConfiguration[POLYGON_BACKGROUND_COLOR_OK.key] = color
    }

    /**
     * Color of the progress bar for automatic detection.
     */
    fun setPolygonAutoSnapProgressColor(@ColorInt color: Int) {
        mutableCameraConfiguration[POLYGON_PROGRESS_COLOR.key] = color
    }

    /**
     * Line width of the progress bar for automatic detection.
     */
    fun setPolygonAutoSnapProgressLineWidth(@Px width: Int) {
        // Marked as a pixel value. The other width and radius setters carry no unit annotation and
        // store their Int unchanged.
        mutableCameraConfiguration[POLYGON_PROGRESS_LINE_WIDTH.key] = width
    }

    /**
     * Whether to show progress for automatic detection.
     */
    fun setPolygonAutoSnapProgressEnabled(enabled: Boolean) {
        mutableCameraConfiguration[POLYGON_PROGRESS_ENABLED.key] = enabled
    }

    /**
     * Outer color for the shutter button in automatic capture mode.
     * @param color the outer color of the shutter button
     */
    fun setShutterButtonAutoOuterColor(@ColorInt color: Int) {
        mutableCameraConfiguration[SHUTTER_BUTTON_AUTO_OUTER_COLOR.key] = color
    }

    /**
     * Inner color for the shutter button in automatic capture mode.
     * @param color the inner color of the shutter button
     */
    fun setShutterButtonAutoInnerColor(@ColorInt color: Int) {
        mutableCameraConfiguration[SHUTTER_BUTTON_AUTO_INNER_COLOR.key] = color
    }

    /**
     * Outer color for the shutter button in manual capture mode.
     * @param color the outer color of the shutter button
     */
    fun setShutterButtonManualOuterColor(@ColorInt color: Int) {
        mutableCameraConfiguration[SHUTTER_BUTTON_MANUAL_OUTER_COLOR.key] = color
    }

    /**
     * Inner color for the shutter button in manual capture mode.
     * @param color the inner color of the shutter button
     */
    fun setShutterButtonManualInnerColor(@ColorInt color: Int) {
        mutableCameraConfiguration[SHUTTER_BUTTON_MANUAL_INNER_COLOR.key] = color
    }

    /**
     * Whether photo shutter sound should play when a new photo from the camera is captured.
     */
    @RequiresApi(17)
    fun setShutterSoundEnabled(enabled: Boolean) {
        // RequiresApi is a lint check for callers only. The flag is stored the same way on every
        // API level.
        mutableCameraConfiguration[SHUTTER_SOUND_ENABLED.key] = enabled
    }

    /**
     * Background color of the user guidance helper text.
     */
    fun setUserGuidanceBackgroundColor(@ColorInt color: Int) {
        mutableCameraConfiguration[USER_GUIDANCE_BACKGROUND_COLOR.key] = color
    }

    /**
     * Text color of the user guidance helper text.
     */
    fun setUserGuidanceTextColor(@ColorInt color: Int) {
        mutableCameraConfiguration[USER_GUIDANCE_TEXT_COLOR.key] = color
    }

    /**
     * Background color of the top action bar.
     */
    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        mutableCameraConfiguration[TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    /**
     * Tint color of the active top action bar buttons (flash, etc.).
     */
    fun setTopBarButtonsActiveColor(@ColorInt color: Int) {
        mutableCameraConfiguration[TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = color
    }

    /**
     * Tint color of the inactive top action bar buttons.
     */
    fun setTopBarButtonsInactiveColor(@ColorInt color: Int) {
        mutableCameraConfiguration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    /**
     * Background color of the bottom action bar.
     */
    fun setBottomBarBackgroundColor(@ColorInt color: Int) {
        mutableCameraConfiguration[BOTTOM_BAR_BACKGROUND_COLOR.key] = color
    }

    /**
     * Background color of the camera view.
     */
    fun setCameraBackgroundColor(@ColorInt color: Int) {
        mutableCameraConfiguration[CAMERA_BACKGROUND_COLOR.key] = color
    }

    /**
     * Background color of guidance hints.
     */
    fun setHintBackgroundColor(@ColorInt color: Int) {
        mutableCameraConfiguration[HINT_BACKGROUND_COLOR.key] = color
    }

    /**
     * Corner radius of guidance hints.
     */
    fun setHintCornerRadius(radius: Int) {
        mutableCameraConfiguration[HINT_CORNER_RADIUS.key] = radius
    }

    /**
     * Whether the flash button should be hidden.
     */
    fun setFlashButtonHidden(flashButtonHidden: Boolean) {
        mutableCameraConfiguration[FLASH_BUTTON_HIDDEN.key] = flashButtonHidden
    }

    /**
     * Content of the cancel button.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        // Text values are stored verbatim, and an empty string is kept as a set value rather than
        // being treated as unset.
        mutableCameraConfiguration[CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Icon of the cancel button.
     */
    fun setCancelButtonIcon(@DrawableRes icon: Int) {
        // Only the drawable resource id is stored, not the drawable itself, so the id has to
        // resolve wherever the map is read.
        mutableCameraConfiguration[CANCEL_BUTTON_ICON.key] = icon
    }

    /**
     * Text shown when perspective is OK (no warnings).
     */
    fun setTextHintOK(textHintDontMove: String) {
        // The parameter name differs from the key, but the value always goes under TEXT_HINT_OK.
        mutableCameraConfiguration[TEXT_HINT_OK.key] = textHintDontMove
    }

    /**
     * Text shown when document is too small.
     */
    fun setTextHintTooSmall(textHintTooSmall: String) {
        mutableCameraConfiguration[TEXT_HINT_TOO_SMALL.key] = textHintTooSmall
    }

    /**
     * Text shown when angles of the document are bad.
     */
    fun setTextHintBadAngles(textBadAngles: String) {
        mutableCameraConfiguration[TEXT_HINT_BAD_ANGLES.key] = textBadAngles
    }

    /**
     * Text shown when aspect ratio of the document is bad.
     */
    fun setTextHintBadAspectRatio(textHintBadAspectRatio: String) {
        mutableCameraConfiguration[TEXT_HINT_BAD_ASPECT_RATIO.key] = textHintBadAspectRatio
    }

    /**
     * Whether a successful document detection should be signalized with a beep sound.
     */
    fun setSuccessBeepEnabled(successBeepEnabled: Boolean) {
        mutableCameraConfiguration[SUCCESS_BEEP_ENABLED.key] = successBeepEnabled
    }

    /**
     * Whether cleanup should be performed when the scanner is cancelled.
     */
    fun setCleanupOnCancel(cleanupOnCancel: Boolean) {
        mutableCameraConfiguration[CLEANUP_ON_CANCEL.key] = cleanupOnCancel
    }

    /**
     * Text shown when document is off center.
     */
    fun setTextHintOffCenter(textHintOffCenter: String) {
        mutableCameraConfiguration[TEXT_HINT_OFF_CENTER.key] = textHintOffCenter
    }

    /**
     * Text shown when nothing is detected.
     */
    fun setTextHintNothingDetected(textHintNothingDetected: String) {
        mutableCameraConfiguration[TEXT_HINT_NOTHING_DETECTED.key] = textHintNothingDetected
    }

    /**
     * Text shown when there is too much noise on the picture.
     */
    fun setTextHintTooNoisy(textHintTooNoisy: String) {
        mutableCameraConfiguration[TEXT_HINT_TOO_NOISY.key] = textHintTooNoisy
    }

    /**
     * Text shown when lighting conditions are bad.
     */
    fun setTextHintTooDark(textHintTooDark: String) {
        mutableCameraConfiguration[TEXT_HINT_TOO_DARK.key] = textHintTooDark
    }

    /**
     * Text for explaining why camera access is needed.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        mutableCameraConfiguration[ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    /**
     * Title of the button that enables camera access.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        mutableCameraConfiguration[ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    /**
     * Option to make all buttons ALL CAPS.
     *
     * @param useButtonsAllCaps If `true` uses ALL CAPS, `false` otherwise.
     */
    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        // Only the flag is stored here. Changing any button text is left to whatever reads this
        // key.
        mutableCameraConfiguration[USE_BUTTONS_ALL_CAPS.key] = useButtonsAllCaps
    }
}
