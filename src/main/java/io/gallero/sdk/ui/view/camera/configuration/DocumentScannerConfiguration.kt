/*
 * Collects document-scanner settings as key-value pairs so they can be handed on as one map of
 * serializable values. Each setter writes a single entry under the key of one
 * DocumentScannerConfigurationParams constant, replacing any earlier value for that key, and keys
 * that are never set stay absent. modifyFromJsonConfiguration copies every non-null field of a
 * parsed DocumentScannerJsonConfiguration through those same setters, converting colors, enums and
 * numbers on the way. fromJson chains Gson parsing with that copy to build a fresh instance.
 * Readers get the result through cameraConfiguration once the setters have run.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.annotation.RequiresApi

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.json.DocumentScannerJsonConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.toSdk

import java.io.Serializable
import kotlin.math.max
import kotlin.math.min

/**
 * A new instance starts with an empty map, so consumers see only the options a caller actually
 * set.
 */
class DocumentScannerConfiguration {

    /**
     * Backing store for every option. Values are typed as Serializable, so a new setter must store
     * a type that implements it or the assignment will not compile. Because Boolean, Int, Long,
     * Float, Double, String and object values share one map, readers must cast each entry
     * according to its key.
     */
    private val cameraConfigurationMap = HashMap<String, Serializable>()

    /**
     * Returns the backing map itself, typed as a read-only Map rather than copied, so setter calls
     * made after reading it still show up in the returned map.
     */
    val cameraConfiguration: Map<String, Serializable>
        get() = cameraConfigurationMap

    fun setImageFilterType(imageFilterType: ImageFilterType) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.IMAGE_FILTER_TYPE.key] = imageFilterType
    }

    /**
     * Stored as a Long, so code reading this key must cast to Long, not Int.
     */
    fun setDelayAfterFocusCompleteMs(delayAfterFocusCompleteMs: Long) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS.key] = delayAfterFocusCompleteMs
    }

    fun setAutoSnappingEnabled(enabled: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.AUTO_SNAPPING_ENABLED.key] = enabled
    }

    fun setFlashEnabled(enabled: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.FLASH_ENABLED.key] = enabled
    }

    fun setMultiPageEnabled(enabled: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.MULTI_PAGE_ENABLED.key] = enabled
    }

    /**
     * Stored as given, with no range check, so zero or negative counts reach the map unchanged.
     */
    fun setMaxNumberOfPages(maxNumberOfPages: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.MAX_NUMBER_OF_PAGES.key] = maxNumberOfPages
    }

    /**
     * Stored without clamping, unlike the image scale below.
     */
    fun setAutoSnappingSensitivity(sensitivity: Float) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.AUTO_SNAPPING_SENSITIVITY.key] = sensitivity
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setCameraModule(cameraModule: CameraModule) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    /**
     * Calling this with no argument stores 25. The key appears only once the method is called, so
     * an instance that never calls it has no entry for the hardware snap button.
     */
    fun enableHardwareSnapButton(hardwareSnapButton: Int = 25) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.HARDWARE_SNAP_BUTTON.key] = hardwareSnapButton
    }

    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.IGNORE_BAD_ASPECT_RATIO.key] = ignoreBadAspectRatio
    }

    /**
     * Both accepted scores are stored as Double with no range check.
     */
    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ACCEPTED_ANGLE_SCORE.key] = acceptedAngleScore
    }

    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ACCEPTED_SIZE_SCORE.key] = acceptedSizeScore
    }

    /**
     * Clamps the value into 0..1 before storing it: 1.5 becomes 1.0, -0.2 becomes 0.0 and 0.4
     * stays 0.4. A NaN passes through, because kotlin.math max and min return NaN when either
     * argument is NaN.
     */
    fun setImageScale(imageScale: Float) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.IMAGE_SCALE.key] = min(max(0f, imageScale), 1f)
    }

    /**
     * Both dimensions go into one size object under a single key, so a new limit replaces width
     * and height together. The Size constructor is called with height as its first argument and
     * width as its second.
     */
    fun setDocumentImageSizeLimit(width: Int, height: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.DOCUMENT_IMAGE_SIZE_LIMIT.key] = PageStorageProcessor.Configuration.Size(height, width)
    }

    fun setPolygonColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_COLOR.key] = color
    }

    fun setPolygonColorOK(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_COLOR_OK.key] = color
    }

    fun setPolygonLineWidth(@Px lineWidth: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_LINE_WIDTH.key] = lineWidth
    }

    fun setPolygonAutoSnapProgressColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_PROGRESS_COLOR.key] = color
    }

    fun setPolygonAutoSnapProgressLineWidth(@Px lineWidth: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_PROGRESS_LINE_WIDTH.key] = lineWidth
    }

    fun setPolygonAutoSnapProgressEnabled(enabled: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_PROGRESS_ENABLED.key] = enabled
    }

    fun setPolygonCornerRadius(@Px radius: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_CORNER_RADIUS.key] = radius
    }

    fun setPolygonBackgroundColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_BACKGROUND_COLOR.key] = color
    }

    fun setPolygonBackgroundColorOK(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_BACKGROUND_COLOR_OK.key] = color
    }

    fun setDrawPolygonShadows(drawShadows: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.POLYGON_DRAW_SHADOWS.key] = drawShadows
    }

    fun setShutterButtonAutoOuterColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR.key] = color
    }

    fun setShutterButtonAutoInnerColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR.key] = color
    }

    fun setShutterButtonManualOuterColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR.key] = color
    }

    fun setShutterButtonManualInnerColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR.key] = color
    }

    @RequiresApi(JELLY_BEAN_MR1)
    fun setShutterSoundEnabled(enabled: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_SOUND_ENABLED.key] = enabled
    }

    fun setUserGuidanceBackgroundColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR.key] = color
    }

    fun setUserGuidanceTextColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.USER_GUIDANCE_TEXT_COLOR.key] = color
    }

    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setTopBarButtonsActiveColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = color
    }

    fun setTopBarButtonsInactiveColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    fun setBottomBarBackgroundColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setBottomBarButtonsColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR.key] = color
    }

    fun setCameraBackgroundColor(@ColorInt color: Int) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.CAMERA_BACKGROUND_COLOR.key] = color
    }

    fun setMultiPageButtonHidden(hidden: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_HIDDEN.key] = hidden
    }

    fun setFlashButtonHidden(hidden: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.FLASH_BUTTON_HIDDEN.key] = hidden
    }

    fun setAutoSnappingButtonHidden(hidden: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.AUTO_SNAPPING_BUTTON_HIDDEN.key] = hidden
    }

    fun setShutterButtonHidden(hidden: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.SHUTTER_BUTTON_HIDDEN.key] = hidden
    }

    /**
     * The text setters store the String exactly as given, with no trimming or resource lookup at
     * this point.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    fun setPageCounterButtonTitle(pageCounterButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.PAGE_COUNTER_BUTTON_TITLE.key] = pageCounterButtonTitle
    }

    /**
     * The value is stored under TEXT_HINT_OK even though the parameter is named textHintDontMove.
     */
    fun setTextHintOK(textHintDontMove: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_OK.key] = textHintDontMove
    }

    fun setTextHintTooSmall(textHintTooSmall: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_TOO_SMALL.key] = textHintTooSmall
    }

    fun setTextHintBadAngles(textBadAngles: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_BAD_ANGLES.key] = textBadAngles
    }

    fun setTextHintBadAspectRatio(textHintBadAspectRatio: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_BAD_ASPECT_RATIO.key] = textHintBadAspectRatio
    }

    fun setTextHintNothingDetected(textHintNothingDetected: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_NOTHING_DETECTED.key] = textHintNothingDetected
    }

    fun setTextHintTooNoisy(textHintTooNoisy: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_TOO_NOISY.key] = textHintTooNoisy
    }

    fun setTextHintTooDark(textHintTooDark: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.TEXT_HINT_TOO_DARK.key] = textHintTooDark
    }

    fun setMultiPageButtonTitle(multiPageButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_TITLE.key] = multiPageButtonTitle
    }

    fun setFlashButtonTitle(flashButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.FLASH_BUTTON_TITLE.key] = flashButtonTitle
    }

    fun setAutoSnappingButtonTitle(autoSnappingButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.AUTO_SNAPPING_BUTTON_TITLE.key] = autoSnappingButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    fun setUseButtonsAllCaps(useAllCaps: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = useAllCaps
    }

    /**
     * The accessibility object is stored as a single entry, so a later call replaces the whole
     * object instead of merging its fields.
     */
    fun setAccessibilityConfiguration(accessibilityConfiguration: DocumentScannerAccessibilityConfiguration) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.ACCESSIBILITY_CONFIGURATION.key] = accessibilityConfiguration
    }

    fun setForceMaxSnappingSize(force: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.FORCE_MAX_SNAPPING_SIZE.key] = force
    }

    fun setForceUserGuidance(force: Boolean) {
        cameraConfigurationMap[DocumentScannerConfigurationParams.FORCE_USER_GUIDANCE.key] = force
    }

    /**
     * Applies only the fields that are non-null in jsonConfig, each through its public setter, so
     * the clamping in setImageScale and the key mapping stay in one place. Fields missing from the
     * JSON leave existing entries untouched, so calling this on an instance that is already
     * configured overlays it rather than resetting it. Image filter type, delay after focus,
     * hardware snap button, shutter sound, polygon shadows and forced max snapping size have no
     * line here and keep whatever earlier setters stored.
     */
    fun modifyFromJsonConfiguration(jsonConfig: DocumentScannerJsonConfiguration) {
        with(jsonConfig) {
            // Inside with, each bare name reads a property of jsonConfig. The null-checked
            // receiver is not used, so the property is read a second time and asserted with !!,
            // which holds only if nothing changes it between the two reads.
            acceptedAngleScore?.apply { setAcceptedAngleScore(acceptedAngleScore!!) }
            acceptedSizeScore?.also { setAcceptedSizeScore(acceptedSizeScore!!) }
            // The imported toSdk extensions turn nested JSON objects and enums into SDK types
            // before storage, so the map receives the converted value rather than the JSON one.
            accessibilityConfiguration?.also { setAccessibilityConfiguration(accessibilityConfiguration!!.toSdk()) }
            autoSnappingButtonHidden?.also { setAutoSnappingButtonHidden(autoSnappingButtonHidden!!) }
            autoSnappingButtonTitle?.also { setAutoSnappingButtonTitle(autoSnappingButtonTitle!!) }
            autoSnappingEnabled?.also { setAutoSnappingEnabled(autoSnappingEnabled!!) }
            // The JSON number is narrowed to Float, so precision beyond Float is dropped.
            autoSnappingSensitivity?.also { setAutoSnappingSensitivity(autoSnappingSensitivity!!.toFloat()) }
            // Color fields go through toSdk to produce the Int that the color setters expect.
            bottomBarBackgroundColor?.also { setBottomBarBackgroundColor(bottomBarBackgroundColor!!.toSdk()) }
            bottomBarButtonsColor?.also { setBottomBarButtonsColor(bottomBarButtonsColor!!.toSdk()) }
            cameraBackgroundColor?.also { setCameraBackgroundColor(cameraBackgroundColor!!.toSdk()) }
            cameraModule?.also { setCameraModule(cameraModule!!.toSdk()) }
            cameraPreviewMode?.also { setCameraPreviewMode(cameraPreviewMode!!.toSdk()) }
            cancelButtonTitle?.also { setCancelButtonTitle(cancelButtonTitle!!) }
            // Width and height are truncated to Int separately, so a limit of 1200.9 by 1600.2
            // becomes 1200 by 1600.
            documentImageSizeLimit?.also { setDocumentImageSizeLimit(documentImageSizeLimit!!.width.toInt(), documentImageSizeLimit!!.height.toInt()) }
            enableCameraButtonTitle?.also { setEnableCameraButtonTitle(enableCameraButtonTitle!!) }
            enableCameraExplanationText?.also { setEnableCameraExplanationText(enableCameraExplanationText!!) }
            flashButtonHidden?.also { setFlashButtonHidden(flashButtonHidden!!) }
            flashButtonTitle?.also { setFlashButtonTitle(flashButtonTitle!!) }
            flashEnabled?.also { setFlashEnabled(flashEnabled!!)}
            forceUserGuidance?.also { setForceUserGuidance(forceUserGuidance!!) }
            ignoreBadAspectRatio?.also { setIgnoreBadAspectRatio(ignoreBadAspectRatio!!) }
            // The JSON value is narrowed to Float and then clamped by setImageScale, so 2.5 is
            // stored as 1.0.
            imageScale?.also { setImageScale(imageScale!!.toFloat()) }
            // Unlike the other enum fields, toSdk can yield null here. In that case no setter runs
            // and any earlier orientation entry remains, with no error raised.
            orientationLockMode?.also { orientationLockMode!!.toSdk()?.also{ setOrientationLockMode(it) }  }
            // Fractional counts are truncated toward zero, so 3.9 becomes 3.
            maxNumberOfPages?.also { setMaxNumberOfPages(maxNumberOfPages!!.toInt()) }
            multiPageButtonHidden?.also { setMultiPageButtonHidden(multiPageButtonHidden!!) }
            multiPageButtonTitle?.also { setMultiPageButtonTitle(multiPageButtonTitle!!) }
            multiPageEnabled?.also { setMultiPageEnabled(multiPageEnabled!!) }
            pageCounterButtonTitle?.also { setPageCounterButtonTitle(pageCounterButtonTitle!!) }
            polygonAutoSnapProgressColor?.also { setPolygonAutoSnapProgressColor(polygonAutoSnapProgressColor!!.toSdk()) }
            polygonAutoSnapProgressEnabled?.also { setPolygonAutoSnapProgressEnabled(polygonAutoSnapProgressEnabled!!) }
            // Going to Int truncates toward zero, so a JSON width of 2.7 becomes 2 px. The corner radius and line width below follow the same rule.
            polygonAutoSnapProgressLineWidth?.also { setPolygonAutoSnapProgressLineWidth(polygonAutoSnapProgressLineWidth!!.toInt()) }
            polygonBackgroundColor?.also { setPolygonBackgroundColor(polygonBackgroundColor!!.toSdk()) }
            polygonBackgroundColorOK?.also { setPolygonBackgroundColorOK(polygonBackgroundColorOK!!.toSdk()) }
            polygonColor?.also { setPolygonColor(polygonColor!!.toSdk()) }
            polygonColorOK?.also { setPolygonColorOK(polygonColorOK!!.toSdk()) }
            polygonCornerRadius?.also { setPolygonCornerRadius(polygonCornerRadius!!.toInt()) }
            polygonLineWidth?.also { setPolygonLineWidth(polygonLineWidth!!.toInt()) }
            // Order matters from here on. shutterButtonIndicatorColor, three lines down, writes
            // the same auto inner color key, so when the JSON has both fields the indicator value
            // wins.
            shutterButtonAutoInnerColor?.also { setShutterButtonAutoInnerColor(shutterButtonAutoInnerColor!!.toSdk()) }
            shutterButtonAutoOuterColor?.also { setShutterButtonAutoOuterColor(shutterButtonAutoOuterColor!!.toSdk()) }
            shutterButtonHidden?.also { setShutterButtonHidden(shutterButtonHidden!!) }
            // Writes SHUTTER_BUTTON_AUTO_INNER_COLOR through setShutterButtonAutoInnerColor and
            // overwrites the value stored above if that field was also present.
            shutterButtonIndicatorColor?.also { setShutterButtonAutoInnerColor(shutterButtonIndicatorColor!!.toSdk()) }
            shutterButtonManualInnerColor?.also { setShutterButtonManualInnerColor(shutterButtonManualInnerColor!!.toSdk()) }
            shutterButtonManualOuterColor?.also { setShutterButtonManualOuterColor(shutterButtonManualOuterColor!!.toSdk()) }
            textHintBadAngles?.also { setTextHintBadAngles(textHintBadAngles!!) }
            textHintBadAspectRatio?.also { setTextHintBadAspectRatio(textHintBadAspectRatio!!) }
            textHintNothingDetected?.also { setTextHintNothingDetected(textHintNothingDetected!!) }
            textHintOK?.also { setTextHintOK(textHintOK!!) }
            textHintTooDark?.also { setTextHintTooDark(textHintTooDark!!) }
            textHintTooNoisy?.also { setTextHintTooNoisy(textHintTooNoisy!!) }
            textHintTooSmall?.also { setTextHintTooSmall(textHintTooSmall!!) }
            // Apart from the shared auto inner color key, each key is written by at most one line
            // of this method, so reordering the other lines changes nothing.
            topBarBackgroundColor?.also { setTopBarBackgroundColor(topBarBackgroundColor!!.toSdk()) }
            topBarButtonsActiveColor?.also { setTopBarButtonsActiveColor(topBarButtonsActiveColor!!.toSdk()) }
            topBarButtonsInactiveColor?.also { setTopBarButtonsInactiveColor(topBarButtonsInactiveColor!!.toSdk()) }
            useButtonsAllCaps?.also { setUseButtonsAllCaps(useButtonsAllCaps!!) }
            userGuidanceBackgroundColor?.also { setUserGuidanceBackgroundColor(userGuidanceBackgroundColor!!.toSdk()) }
            userGuidanceTextColor?.also { setUserGuidanceTextColor(userGuidanceTextColor!!.toSdk()) }
        }
    }

    companion object {
        /**
         * Builds an instance from a JSON string in two steps. First it parses the string into
         * DocumentScannerJsonConfiguration with the Gson returned by GsonHelper.prepareGson, then
         * it copies the non-null fields. Malformed JSON makes Gson throw, and the exception
         * reaches the caller without being caught here.
         */
        fun fromJson(input: String): DocumentScannerConfiguration {
            val jsonConfig =
                    GsonHelper.prepareGson().fromJson(input, DocumentScannerJsonConfiguration::class.java)
            // Because it starts from an empty instance, the result holds exactly the entries the
            // JSON supplied, and this class adds no defaults.
            return DocumentScannerConfiguration().apply { modifyFromJsonConfiguration(jsonConfig) }
        }
    }
}
