/*
 * Applies the entries of a key/value configuration map to a generic-document scanning screen: the
 * camera view and its permission panel, the field-list bottom sheet, the screen configuration and
 * the camera view model. A caller first stores the map with setConfiguration, then calls
 * applyConfigurationValue once for each parameter, and each call runs one branch. Most branches
 * run only when the map holds the parameter's key, and they pass the work to a setter object built
 * from the target, this helper and the parameter. The top-bar button colour and details colour
 * branches run even without their key and fall back to resource or theme colours. Each value is
 * cast to the type its branch expects, so a value of the wrong type throws ClassCastException.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.WindowManager
import androidx.core.content.ContextCompat
import io.gallero.genericdocument.entity.DocumentProperties
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.ui.genericdocument.R
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

/**
 * Holds no state except the configuration map, which every branch and every setter object reads
 * through this helper.
 */
internal class GenericDocumentConfigurationHelper {
    /**
     * Keyed by GenericDocumentRecognizerConfigurationParams.key. It starts empty, so before
     * setConfiguration is called, every key-gated branch does nothing.
     */
    internal var configuration: Map<String, Any?> = hashMapOf()

    /**
     * Replaces the whole map with the reference given, and nothing is merged or applied here.
     * Calling it after applyConfigurationValue does not change views that are already styled until
     * their parameters are applied again.
     */
    fun setConfiguration(map: Map<String, Any?>) {
        configuration = map
    }

    /**
     * Runs inside with(binding), so bare names such as cameraTopToolbar, flashIcon and cancelView
     * are views of the camera view's binding, and this@with passes that binding on to setters.
     * Only the branch matching value runs, so a caller that wants every option applied must call
     * this once per parameter.
     */
    internal fun applyConfigurationValue(
        value: GenericDocumentRecognizerConfigurationParams,
        cameraViewModel: GenericDocumentCameraViewModel,
        cameraView: GenericDocumentCameraView,
        fieldListView: GenericDocumentFieldListView,
        screenConfiguration: GenericDocumentViewConfiguration,
        context: Context
    ): Unit = with(cameraView.getBinding()) {
            // Each setter object is passed where a (Any) -> Unit is expected and is built with
            // this helper and the parameter, which gives it access to configuration and the key.
            when (value) {
                GenericDocumentRecognizerConfigurationParams.FLASH_ENABLED -> {
                    checkIfValuePresented(value,
                        FlashEnabledSetter(cameraViewModel, this@GenericDocumentConfigurationHelper, value)
                    )
                }

                GenericDocumentRecognizerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                    checkIfValuePresented(
                        value,
                        CameraOrientationModeSetter(
                            cameraView,
                            this@GenericDocumentConfigurationHelper,
                            value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.CAMERA_MODULE -> {
                    checkIfValuePresented(
                        value,
                        ApplyCameraModule(cameraView, this@GenericDocumentConfigurationHelper, value)
                    )
                }

                GenericDocumentRecognizerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                    checkIfValuePresented(
                        value,
                        ApplyCameraPreviewMode(cameraView, this@GenericDocumentConfigurationHelper, value)
                    )
                }

                GenericDocumentRecognizerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    // The lambda runs only when the key is present. It then reads the colour
                    // itself, because the argument it receives is not the stored value.
                    checkIfValuePresented(value) {
                        val topBarBackgroundColor = configuration[value.key] as Int
                        // Requires the context to be an Activity, because the cast throws
                        // otherwise. The window is null-checked, but the cast itself is not.
                        val window = (context as Activity).window
                        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window?.statusBarColor = topBarBackgroundColor
                        // A luminance above 0.5 counts as a light background and switches the
                        // status bar to dark icons. Other systemUiVisibility flags are kept. A
                        // darker colour clears the light flag again.
                        window?.decorView?.setStatusBarIconsFor(topBarBackgroundColor)
                        // The same colour paints the toolbar and the root of the camera-permission
                        // panel, so both match the status bar.
                        cameraTopToolbar.setBackgroundColor(topBarBackgroundColor)
                        cameraView.getPermissionBinding().root.setBackgroundColor(topBarBackgroundColor)
                    }
                }

                // This branch has no key check and is shared by both keys. Either parameter
                // recomputes both colours, each from its own key or from its default resource, so
                // applying both gives the same result twice.
                GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR, GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    // A present key whose value is not an Int throws here. Only a missing key
                    // falls back to the accent colour.
                    val buttonColor = if (configuration.containsKey(GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                        configuration[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                    } else ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)

                    val buttonsInactiveColor =
                        if (configuration.containsKey(GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                            configuration[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                        } else ContextCompat.getColor(
                            context,
                            R.color.gallero_sdk_camera_tool_button_color_inactive
                        )

                    // State lists match the first row that fits. A pressed or checked icon gets
                    // buttonColor, and an unchecked, unpressed icon gets the inactive colour. For
                    // example, a checked flash icon shows buttonColor and an unchecked one shows
                    // buttonsInactiveColor.
                    val colorOfTopIcons = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(buttonColor, buttonColor, buttonsInactiveColor)
                    )
                    // The flash icon gets the full state list, while the cancel view also receives
                    // the plain button colour.
                    flashIcon.setColorFilter(colorOfTopIcons)
                    cancelView.setColorFilter(colorOfTopIcons, buttonColor)
                    //permission colors
                    cameraView.getPermissionBinding().cameraPermissionDescription.setTextColor(buttonColor)
                    // The permission panel has no inactive state, so its text, button and icon all
                    // take the active button colour.
                    cameraView.getPermissionBinding().enableCameraBtn.setTextColor(buttonColor)
                    cameraView.getPermissionBinding().cameraPermissionIcon.setColorFilter(buttonColor)
                }

                // The overlay, finder colour, finder width and cancel icon setters receive the
                // camera binding (this@with) rather than the camera view, because they work on
                // views inside it.
                GenericDocumentRecognizerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                    checkIfValuePresented(
                        value,
                        ApplyOverlayColor(
                            this@with,
                            this@GenericDocumentConfigurationHelper, value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.FINDER_LINE_COLOR -> {
                    checkIfValuePresented(
                        value,
                        FinderStrokeColorSetter(
                            this@with,
                            this@GenericDocumentConfigurationHelper, value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.FINDER_LINE_WIDTH -> {
                    checkIfValuePresented(
                        value,
                        FinderStrokeWidthSetter(
                            this@with,
                            this@GenericDocumentConfigurationHelper,
                            value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                    checkIfValuePresented(value) {
                        // The cast is non-null, so the key must map to a String. A null stored
                        // under the key passes the presence check and then throws here.
                        val title = configuration[value.key] as String
                        cancelView.setText(title)
                    }
                }

                GenericDocumentRecognizerConfigurationParams.CANCEL_BUTTON_ICON -> {
                    checkIfValuePresented(
                        value,
                        CancelViewImageSetter(
                            this@with,
                            this@GenericDocumentConfigurationHelper, value
                        )
                    )
                }

                // The permission explanation and button title setters get the camera view, because
                // those views live in its permission binding rather than in the main binding.
                GenericDocumentRecognizerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                    checkIfValuePresented(
                        value,
                        CameraPermissionDescriptionSetter(
                            cameraView,
                            this@GenericDocumentConfigurationHelper,
                            value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                    checkIfValuePresented(
                        value,
                        EnableCameraButtonTextSetter(
                            cameraView,
                            this@GenericDocumentConfigurationHelper,
                            value
                        )
                    )
                }

                // The clear and submit title setters target the field list view. The
                // start-scanning title goes to screenConfiguration instead.
                GenericDocumentRecognizerConfigurationParams.CLEAR_BUTTON_TITLE -> {
                    checkIfValuePresented(
                        value,
                        ClearButtonTextSetter(
                            fieldListView,
                            this@GenericDocumentConfigurationHelper,
                            value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.START_SCANNING_TITLE -> {
                    checkIfValuePresented(
                        value,
                        StartScanningTitleSetter(
                            screenConfiguration,
                            this@GenericDocumentConfigurationHelper,
                            value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.SUBMIT_BUTTON_TITLE -> {
                    checkIfValuePresented(
                        value,
                        SubmitButtonTextSetter(
                            fieldListView,
                            this@GenericDocumentConfigurationHelper,
                            value
                        )
                    )
                }

                // There is no key check. A missing key reads as null and falls back to the theme
                // attribute, while a stored non-Int value throws.
                GenericDocumentRecognizerConfigurationParams.DETAILS_BACKGROUND_COLOR -> {
                    // A safe cast to Int? keeps both the absent key and an explicit null on the
                    // theme fallback path.
                    val detailsBgColor = configuration[value.key] as Int?
                    fieldListView.setBottomSheetBackgroundColor(
                        detailsBgColor ?: getColor(
                            context,
                            R.attr.details_color_background
                        )
                    )
                }

                // This uses the same fallback pattern as the background colour, with
                // details_color_primary from the current theme.
                GenericDocumentRecognizerConfigurationParams.DETAILS_PRIMARY_COLOR -> {
                    val detailsPrimaryColor = configuration[value.key] as Int?
                    fieldListView.setBottomSheetPrimaryColor(
                        detailsPrimaryColor ?: getColor(
                            context,
                            R.attr.details_color_primary
                        )
                    )
                }

                // This branch also runs without its key. The accent falls back to the theme's
                // details_color_accent.
                GenericDocumentRecognizerConfigurationParams.DETAILS_ACTION_COLOR -> {
                    val detailsActionColor = configuration[value.key] as Int?
                    val detailsAccentColor =
                        detailsActionColor ?: getColor(context, R.attr.details_color_accent)
                    // The first matching state wins. A disabled button gets the accent's RGB with
                    // alpha DISABLED_SUBMIT_ALPHA, and the empty state set matches every other
                    // state. For example, accent 0xFF2196F3 gives 0x642196F3 when disabled,
                    // because 100 is 0x64. The accent's own alpha is dropped for the disabled
                    // state.
                    fieldListView.binding.genericDocumentSubmitButton.setTextColor(
                        ColorStateList(
                            arrayOf(
                                intArrayOf(-android.R.attr.state_enabled),
                                intArrayOf()
                            ), intArrayOf(
                                Color.argb(
                                    DISABLED_SUBMIT_ALPHA,
                                    Color.red(detailsAccentColor),
                                    Color.green(detailsAccentColor),
                                    Color.blue(detailsAccentColor)
                                ), detailsAccentColor
                            )
                        )
                    )
                }

                // The fields-count, confidence, tip, confidence-value and title setters below all
                // write into screenConfiguration rather than straight into views.
                GenericDocumentRecognizerConfigurationParams.FIELDS_COUNT_TEXT_COLOR-> {
                    checkIfValuePresented(
                        value,
                        FieldsCountTextColorSetter(
                            screenConfiguration,
                            this@GenericDocumentConfigurationHelper,
                            value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_HIGH_COLOR-> {
                    checkIfValuePresented(value, FieldConfidenceHighColorSetter(
                        screenConfiguration,
                        this@GenericDocumentConfigurationHelper,
                        value))
                }

                GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_MODERATE_COLOR-> {
                    checkIfValuePresented(value, FieldConfidenceModerateColorSetter(
                        screenConfiguration,
                        this@GenericDocumentConfigurationHelper,
                        value))
                }

                GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_LOW_COLOR-> {
                    checkIfValuePresented(value, FieldConfidenceLowColorSetter(
                        screenConfiguration,
                        this@GenericDocumentConfigurationHelper,
                        value))
                }

                GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_TEXT_COLOR-> {
                    checkIfValuePresented(value, FieldConfidenceTextColorSetter(
                        screenConfiguration,
                        this@GenericDocumentConfigurationHelper,
                        value))
                }
                GenericDocumentRecognizerConfigurationParams.TIP_TEXT_COLOR-> {
                    checkIfValuePresented(value, ApplyTipTextColor(
                        screenConfiguration,
                        this@GenericDocumentConfigurationHelper,
                        value))
                }

                GenericDocumentRecognizerConfigurationParams.TIP_BACKGROUND_COLOR-> {
                    checkIfValuePresented(value, ApplyTipBackgroundColor(
                        screenConfiguration,
                        this@GenericDocumentConfigurationHelper,
                        value))
                }

                GenericDocumentRecognizerConfigurationParams.FIELDS_COUNT_TEXT-> {
                    checkIfValuePresented(value, ApplyFieldsCountText(
                        screenConfiguration,
                        this@GenericDocumentConfigurationHelper,
                        value))
                }

                GenericDocumentRecognizerConfigurationParams.CONFIDENCE_VALUE-> {
                    checkIfValuePresented(value, ApplyConfidenceValue(
                        screenConfiguration,
                        this@GenericDocumentConfigurationHelper,
                        value))
                }

                GenericDocumentRecognizerConfigurationParams.SCAN_BACK_SIDE_TITLE -> {
                    checkIfValuePresented(
                        value,
                        ApplyScanBackSideTitle(
                            screenConfiguration,
                            this@GenericDocumentConfigurationHelper, value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.SCAN_FRONT_SIDE_TITLE -> {
                    checkIfValuePresented(
                        value,
                        ApplyScanFrontSideTitle(
                            screenConfiguration,
                            this@GenericDocumentConfigurationHelper, value
                        )

                    )
                }

                GenericDocumentRecognizerConfigurationParams.SCANNED_EVERYTHING_TITLE -> {
                    checkIfValuePresented(
                        value,
                        ApplyScannedEverythingTitle(
                            screenConfiguration,
                            this@GenericDocumentConfigurationHelper, value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.IMAGE_TITLE -> {
                    checkIfValuePresented(
                        value,
                        ApplyImageTitle(
                            screenConfiguration,
                            this@GenericDocumentConfigurationHelper, value
                        )

                    )
                }

                GenericDocumentRecognizerConfigurationParams.NO_DATA_TITLE -> {
                    checkIfValuePresented(
                        value,
                        ApplyNoDataTitle(
                            screenConfiguration,
                            this@GenericDocumentConfigurationHelper, value
                        )
                    )
                }

                GenericDocumentRecognizerConfigurationParams.ACCEPTED_DOCUMENT_TYPES -> {
                    checkIfValuePresented(value) {
                        // The outer cast requires an ArrayList exactly, so a List of another class
                        // throws. Element types are not checked at this point.
                        @Suppress("UNCHECKED_CAST")
                        val acceptedDocuments = configuration[value.key] as ArrayList<RootDocumentType>
                        // This replaces the view model's accepted types with the same list
                        // instance taken from the map.
                        cameraViewModel.acceptedDocumentTypes = acceptedDocuments
                    }
                }

                // The sharpness setter works on the view model, not on a view.
                GenericDocumentRecognizerConfigurationParams.SHARPNESS_ACCEPTANCE_FACTOR -> {
                    checkIfValuePresented(
                        value, ApplySharpnessAcceptanceFactor(
                            cameraViewModel,
                            this@GenericDocumentConfigurationHelper, value
                        )
                    )

                }

                // One Boolean drives the caps setting of four buttons: clear, submit,
                // enable-camera and cancel.
                GenericDocumentRecognizerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                    checkIfValuePresented(value) {
                        val isAllUpperCase = configuration[value.key] as Boolean
                        fieldListView.binding.genericDocumentClearButton.isAllCaps = isAllUpperCase
                        fieldListView.binding.genericDocumentSubmitButton.isAllCaps = isAllUpperCase
                        cameraView.getPermissionBinding().enableCameraBtn.isAllCaps = isAllUpperCase
                        cancelView.isAllCaps = isAllUpperCase
                    }
                }

                // This must be a HashMap. Other Map classes fail the cast.
                GenericDocumentRecognizerConfigurationParams.FIELDS_DISPLAY_CONFIGURATION -> {
                    checkIfValuePresented(value) {
                        @Suppress("UNCHECKED_CAST")
                        val fieldsDisplayConfiguration =
                            configuration[value.key] as HashMap<String, FieldProperties>
                        // putAll merges into the existing map. Keys given here replace earlier
                        // entries, and other keys stay, so repeated calls add up rather than
                        // reset.
                        screenConfiguration.fieldsDisplayMap.putAll(fieldsDisplayConfiguration)
                    }
                }

                // This follows the same merge rule as fields display: matching document keys are
                // overwritten and others are kept.
                GenericDocumentRecognizerConfigurationParams.DOCUMENTS_DISPLAY_CONFIGURATION -> {
                    checkIfValuePresented(value) {
                        @Suppress("UNCHECKED_CAST")
                        val documentsDisplayConfiguration =
                            configuration[value.key] as HashMap<String, DocumentProperties>
                        screenConfiguration.documentDisplayMap.putAll(documentsDisplayConfiguration)
                    }
                }

                // This must be a HashSet of field type names. Other Set classes fail the cast.
                GenericDocumentRecognizerConfigurationParams.EXCLUDED_FIELD_TYPES -> {
                    checkIfValuePresented(value) {
                        @Suppress("UNCHECKED_CAST")
                        val excludedFields =
                            configuration[value.key] as HashSet<String>
                        // The same set instance goes to both the scanner and the screen
                        // configuration, so recognition and display use one exclusion list.
                        cameraViewModel.scanner.setExcludedFieldTypes(excludedFields)
                        screenConfiguration.setExcludedFields(excludedFields)
                    }
                }
                else -> {
                    // to avoid missing types
                }
            }

    }

    /**
     * Resolves a theme attribute to a colour. It looks up the attribute's resource id in the
     * context's theme and then loads that colour resource.
     */
    private fun getColor(context: Context, attributeId: Int): Int {
        val attrs = intArrayOf(attributeId)
        // Stays 0 when the theme does not define the attribute. The attribute therefore has to be
        // present in the theme of the context passed in.
        var id = 0
        val typedArray = context.obtainStyledAttributes(attrs)
        // The finally block recycles the TypedArray even if getResourceId throws, since it must be
        // returned after use.
        try { id = typedArray.getResourceId(0, id) }
        finally { typedArray.recycle() }
        return ContextCompat.getColor(context, id)
    }

    /**
     * Returns true after invoking function when the key is present, and null without calling it
     * otherwise. The argument passed is the Boolean true from containsKey, not the stored value,
     * so the callers here read configuration[value.key] themselves. A key mapped to null still
     * counts as present.
     */
    private fun checkIfValuePresented(
        value: GenericDocumentRecognizerConfigurationParams,
        function: (configValue: Any) -> Unit
    ) = configuration.containsKey(value.key).takeIf { it }?.also { present ->
        function.invoke(present)
    }

    companion object {
        /**
         * This is the alpha used for the disabled submit text, on Color.argb's 0 to 255 scale, so
         * 100 gives roughly 39% opacity.
         */
        private const val DISABLED_SUBMIT_ALPHA = 100
    }
}
