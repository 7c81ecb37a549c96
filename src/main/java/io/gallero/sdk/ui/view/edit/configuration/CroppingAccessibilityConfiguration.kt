package io.gallero.sdk.ui.view.edit.configuration

import java.io.Serializable

/**
 * Accessibility configuration for Cropping Activity.
 */
data class CroppingAccessibilityConfiguration constructor(

        /**
         * Accessibility label for button that closes the Cropping Activity.
         */
        val cancelButtonAccessibilityLabel: String,

        /**
         * Accessibility hint for button that closes the Cropping Activity.
         */
        val cancelButtonAccessibilityHint: String,

        /**
         * Accessibility label for button that confirms the Cropping Activity, with a cropped Page returned.
         */
        val doneButtonAccessibilityLabel: String,

        /**
         * Accessibility hint for button that confirms the Cropping Activity, with a cropped Page returned.
         */
        val doneButtonAccessibilityHint: String,

        /**
         * Accessibility label for the detect button.
         */
        val detectButtonAccessibilityLabel: String,

        /**
         * Accessibility hint for the detect button.
         */
        val detectButtonAccessibilityHint: String,

        /**
         * Accessibility label for button that resets the modified polygon.
         */
        val resetButtonAccessibilityLabel: String,

        /**
         * Accessibility hint for button that resets the modified polygon.
         */
        val resetButtonAccessibilityHint: String,

        /**
         * Accessibility label for button that rotates the current Page.
         */
        val rotateButtonAccessibilityLabel: String,

        /**
         * Accessibility hint for button that rotates the current Page.
         */
        val rotateButtonAccessibilityHint: String
) : Serializable
