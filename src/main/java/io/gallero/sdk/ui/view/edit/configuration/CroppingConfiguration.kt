/*
 * Gathers the settings for the Cropping Activity into one mutable map from string keys to
 * Serializable values, with each key taken from a CroppingConfigurationParams entry. The
 * constructor puts the page in first. Each setter then writes a single key and replaces any
 * earlier value, so if a setter is called twice only the last value stays. Settings that are never
 * set are simply absent from the map. Callers finish calling setters and then read
 * editPolygonConfiguration.
 */
package io.gallero.sdk.ui.view.edit.configuration

import androidx.annotation.ColorInt
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.view.base.configuration.OrientationMode
import java.io.Serializable
import java.util.HashMap

/**
 * Passes configuration properties to the Cropping Activity.
 */
class CroppingConfiguration(page: Page) {

    /**
     * The map is public and mutable, so callers can also add or remove entries directly, bypassing
     * the setters. Its values cannot be null, and a HashMap gives no iteration order.
     */
    val editPolygonConfiguration: MutableMap<String, Serializable> = HashMap()

    init {
        // The page entry exists from construction onward, unlike every other key, which is only
        // present once its setter has run.
        editPolygonConfiguration[CroppingConfigurationParams.PAGE.key] = page
    }

    /**
     * Prevents the Cropping Activity from switching between portrait and landscape orientations.
     * @param orientationMode the [OrientationMode] of the Cropping Activity.
     */
    fun setOrientationLockMode(orientationMode: OrientationMode) {
        // The OrientationMode value is stored as given, with no default written when this setter
        // is not called.
        editPolygonConfiguration[CroppingConfigurationParams.ORIENTATION_LOCK_MODE.key] = orientationMode
    }

    fun setPolygonColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.POLYGON_COLOR.key] = color
    }

    fun setAnchorPointColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.ANCHOR_POINTS_COLOR.key] = color
    }

    fun setPolygonColorMagnetic(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.POLYGON_COLOR_MAGNETIC.key] = color
    }

    /**
     * The width is stored without any range check, so zero or negative values pass through
     * unchanged.
     */
    fun setPolygonLineWidth(width: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.POLYGON_LINE_WIDTH.key] = width
    }

    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setTopBarButtonsColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    fun setBottomBarBackgroundColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setBottomBarButtonsColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR.key] = color
    }

    fun setBackgroundColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.BACKGROUND_COLOR.key] = color
    }

    fun setCancelButtonTitle(text: String) {
        editPolygonConfiguration[CroppingConfigurationParams.CANCEL_BUTTON_TITLE.key] = text
    }

    fun setRotateButtonTitle(text: String) {
        editPolygonConfiguration[CroppingConfigurationParams.ROTATE_BUTTON_TITLE.key] = text
    }

    fun setRotateButtonHidden(hidden: Boolean) {
        editPolygonConfiguration[CroppingConfigurationParams.ROTATE_BUTTON_HIDDEN.key] = hidden
    }

    fun setResetButtonTitle(text: String) {
        editPolygonConfiguration[CroppingConfigurationParams.RESET_BUTTON_TITLE.key] = text
    }

    fun setDetectButtonTitle(text: String) {
        editPolygonConfiguration[CroppingConfigurationParams.DETECT_BUTTON_TITLE.key] = text
    }

    /**
     * A single boolean is stored under a single key.
     */
    fun setDetectResetButtonHidden(hidden: Boolean) {
        editPolygonConfiguration[CroppingConfigurationParams.DETECT_RESET_BUTTON_HIDDEN.key] = hidden
    }

    fun setDoneButtonTitle(text: String) {
        editPolygonConfiguration[CroppingConfigurationParams.DONE_BUTTON_TITLE.key] = text
    }

    fun setHintTitle(text: String) {
        editPolygonConfiguration[CroppingConfigurationParams.HINT_TITLE.key] = text
    }

    fun setHintTitleColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.HINT_TITLE_COLOR.key] = color
    }

    fun setUseButtonsAllCaps(use: Boolean) {
        editPolygonConfiguration[CroppingConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = use
    }

    /**
     * Accessibility parameters for Cropping Activity.
     * @see CroppingAccessibilityConfiguration.
     */
    fun setAccessibilityConfiguration(accessibilityConfiguration: CroppingAccessibilityConfiguration) {
        // The whole accessibility data class is stored as one map value rather than as separate
        // label and hint entries.
        editPolygonConfiguration[CroppingConfigurationParams.ACCESSIBILITY_CONFIGURATION.key] = accessibilityConfiguration
    }

    fun setSwapTopBottomButtons(swapButtons: Boolean) {
        editPolygonConfiguration[CroppingConfigurationParams.SWAP_TOP_BOTTOM_BUTTONS.key] = swapButtons
    }
}
