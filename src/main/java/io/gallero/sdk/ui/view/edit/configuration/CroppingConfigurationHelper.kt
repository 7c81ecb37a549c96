/*
 * Applies a map of cropping-screen options to the views of a cropping activity's layout binding
 * and to that activity's window. setConfiguration stores the map, and applyConfiguration then
 * walks every CroppingConfigurationParams value in enum order. For each key found in the map, it
 * casts the value to the type that option expects and pushes it onto the polygon view's child
 * views, the background, the status bar or the requested screen orientation. Keys missing from the
 * map leave their views as they were, so setConfiguration has to run before applyConfiguration or
 * nothing changes.
 */
package io.gallero.sdk.ui.view.edit.configuration

import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.view.View
import android.view.WindowManager
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCroppingBinding
import io.gallero.sdk.ui.view.base.configuration.OrientationMode
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor
import io.gallero.sdk.ui.view.edit.BaseCroppingActivity

class CroppingConfigurationHelper {
    /**
     * Starts as an empty map, so applyConfiguration called before setConfiguration changes no
     * view.
     */
    private var configuration: Map<String, Any> = HashMap()

    /**
     * Replaces the whole map by reference, so entries from an earlier call are dropped rather than
     * merged.
     */
    fun setConfiguration(map: Map<String, Any>) {
        configuration = map
    }

    /**
     * Each value is cast with as, so a value of the wrong type throws ClassCastException mid-loop
     * and leaves the options before it already applied. The two button-colour options read
     * SWAP_TOP_BOTTOM_BUTTONS straight from the map, so their targets do not depend on whether
     * swapButtons has already run in this loop.
     */
    fun applyConfiguration(binding: GalleroSdkActivityCroppingBinding, activity: BaseCroppingActivity) {
        val configParamsList = CroppingConfigurationParams.values()
        for (param in configParamsList) {

            val polygonViewBinding = binding.polygonView.binding

            when (param) {
                // PAGE is matched so the when covers it, but it changes no view here.
                CroppingConfigurationParams.PAGE -> checkIfValuePresented(param) {}
                CroppingConfigurationParams.ANCHOR_POINTS_COLOR -> checkIfValuePresented(param) {
                    polygonViewBinding.image.setAnchorPointsColor(configuration[param.key] as Int)
                }
                CroppingConfigurationParams.ACCESSIBILITY_CONFIGURATION -> checkIfValuePresented(param) {
                    val accessibilityConfig = configuration[param.key] as CroppingAccessibilityConfiguration
                    // Each description is the label and the hint on two lines, e.g. label "Cancel"
                    // and hint "Closes the screen" give "Cancel\nCloses the screen".
                    polygonViewBinding.cancel.contentDescription = prepareAccessibilityDescription(accessibilityConfig.cancelButtonAccessibilityLabel, accessibilityConfig.cancelButtonAccessibilityHint)
                    polygonViewBinding.reset.contentDescription = prepareAccessibilityDescription(accessibilityConfig.resetButtonAccessibilityLabel, accessibilityConfig.resetButtonAccessibilityHint)
                    polygonViewBinding.detect.contentDescription = prepareAccessibilityDescription(accessibilityConfig.detectButtonAccessibilityLabel, accessibilityConfig.detectButtonAccessibilityHint)
                    polygonViewBinding.done.contentDescription = prepareAccessibilityDescription(accessibilityConfig.doneButtonAccessibilityLabel, accessibilityConfig.doneButtonAccessibilityHint)
                    polygonViewBinding.rotate.contentDescription = prepareAccessibilityDescription(accessibilityConfig.rotateButtonAccessibilityLabel, accessibilityConfig.rotateButtonAccessibilityHint)
                }
                CroppingConfigurationParams.BACKGROUND_COLOR -> checkIfValuePresented(param) {
                    binding.backgroundView.setBackgroundColor(configuration[param.key] as Int)
                }
                CroppingConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR -> checkIfValuePresented (param) {
                    polygonViewBinding.bottomBar.setBackgroundColor(configuration[param.key] as Int)
                }
                CroppingConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR -> checkIfValuePresented (param) {
                    // as? gives null for a missing or non-Boolean swap value, which counts as not
                    // swapped. With swap on, this colour goes to cancel and done; otherwise it
                    // goes to the spinner and the rotate, reset and detect buttons.
                    val swap = configuration[CroppingConfigurationParams.SWAP_TOP_BOTTOM_BUTTONS.key] as? Boolean
                    if (swap == true) {
                        polygonViewBinding.cancel.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.done.setTextColor(configuration[param.key] as Int)
                    } else {
                        // SRC_IN keeps the spinner drawable's shape and alpha but replaces its
                        // colour with the given one.
                        polygonViewBinding.progress.indeterminateDrawable.setColorFilter(configuration[param.key] as Int, PorterDuff.Mode.SRC_IN)
                        polygonViewBinding.rotate.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.reset.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.detect.setTextColor(configuration[param.key] as Int)
                    }
                }
                CroppingConfigurationParams.CANCEL_BUTTON_TITLE -> checkIfValuePresented (param) {
                    polygonViewBinding.cancel.text = configuration[param.key] as String
                }
                CroppingConfigurationParams.DETECT_BUTTON_TITLE -> checkIfValuePresented (param) {
                    polygonViewBinding.detect.text = configuration[param.key] as String
                }
                CroppingConfigurationParams.DETECT_RESET_BUTTON_HIDDEN -> checkIfValuePresented(param) {
                    // When true, both buttons are hidden and disabled so they ignore clicks. When
                    // false, detect is shown and reset stays hidden; their enabled state is not
                    // touched, so a button disabled by an earlier apply stays disabled.
                    if (configuration[param.key] as Boolean) {
                        polygonViewBinding.detect.apply {
                            visibility = View.GONE
                            isEnabled = false
                        }
                        polygonViewBinding.reset.apply {
                            visibility = View.GONE
                            isEnabled = false
                        }
                    } else {
                        polygonViewBinding.detect.visibility = View.VISIBLE
                        polygonViewBinding.reset.visibility = View.GONE
                    }
                }
                CroppingConfigurationParams.DONE_BUTTON_TITLE -> checkIfValuePresented (param) {
                    polygonViewBinding.done.text = configuration[param.key] as String
                }
                CroppingConfigurationParams.HINT_TITLE -> checkIfValuePresented(param) {
                    val hintTitle = configuration[param.key] as String
                    // An empty title hides the hint view instead of leaving a blank text line on
                    // screen.
                    polygonViewBinding.hintTextView.visibility = if (hintTitle.isNotEmpty()) View.VISIBLE else View.GONE
                    polygonViewBinding.hintTextView.text = hintTitle
                }
                CroppingConfigurationParams.HINT_TITLE_COLOR -> checkIfValuePresented(param) {
                    polygonViewBinding.hintTextView.setTextColor(configuration[param.key] as Int)
                }
                CroppingConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> checkIfValuePresented(param) {
                    val topBarBackground = configuration[param.key] as Int
                    val window = activity.window

                    window?.let {
                        // Android applies statusBarColor only while the window draws the system
                        // bar backgrounds, so the flag is added before the colour is set.
                        it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        it.statusBarColor = topBarBackground
                    }

                    // Luminance runs from 0.0 for black to 1.0 for white. Above 0.5 the status bar
                    // is light, so dark status icons are requested to keep them readable; below it
                    // light icons are requested again. Other system UI flags on the decor view are kept.
                    window?.decorView?.setStatusBarIconsFor(topBarBackground)

                    // The top bar takes the same colour as the status bar, so the two read as one
                    // band.
                    polygonViewBinding.topBar.setBackgroundColor(topBarBackground)
                }
                CroppingConfigurationParams.TOP_BAR_BUTTONS_COLOR -> checkIfValuePresented (param) {
                    // Mirror of the bottom-bar case. With swap on, this colour goes to the spinner
                    // and the rotate, reset and detect buttons; otherwise it goes to cancel and
                    // done.
                    val swap = configuration[CroppingConfigurationParams.SWAP_TOP_BOTTOM_BUTTONS.key] as? Boolean
                    if (swap == true) {
                        polygonViewBinding.progress.indeterminateDrawable.setColorFilter(configuration[param.key] as Int, PorterDuff.Mode.SRC_IN)
                        polygonViewBinding.rotate.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.reset.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.detect.setTextColor(configuration[param.key] as Int)
                    } else {
                        polygonViewBinding.cancel.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.done.setTextColor(configuration[param.key] as Int)
                    }
                }
                CroppingConfigurationParams.ORIENTATION_LOCK_MODE -> checkIfValuePresented(param) {
                    val orientationMode = configuration[param.key] as OrientationMode
                    orientationMode.let {
                        when (it) {
                            // The sensor variants let the device pick either portrait, or either
                            // landscape, direction. Any other mode leaves the requested
                            // orientation unchanged.
                            OrientationMode.PORTRAIT -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            OrientationMode.LANDSCAPE -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            else -> {}
                        }
                    }
                }
                // Written as an anonymous function rather than a lambda; like the others, it
                // ignores its argument and reads the value from the map.
                CroppingConfigurationParams.POLYGON_COLOR -> checkIfValuePresented (param, fun(_: Any) {
                    polygonViewBinding.image.setEdgeColor(configuration[param.key] as Int)
                })

                CroppingConfigurationParams.POLYGON_LINE_WIDTH -> checkIfValuePresented(param) {
                    // The width must be stored as an Int; it is widened to Float for setEdgeWidth,
                    // e.g. 3 becomes 3.0f. A Float in the map fails the cast.
                    polygonViewBinding.image.setEdgeWidth((configuration[param.key] as Int).toFloat())
                }

                CroppingConfigurationParams.POLYGON_COLOR_MAGNETIC -> checkIfValuePresented (param) {
                    polygonViewBinding.image.setEdgeColorOnLine(configuration[param.key] as Int)
                }

                CroppingConfigurationParams.RESET_BUTTON_TITLE -> checkIfValuePresented (param) {
                    polygonViewBinding.reset.text = configuration[param.key] as String
                }
                CroppingConfigurationParams.ROTATE_BUTTON_HIDDEN -> checkIfValuePresented (param) {
                    val isRotate = configuration[param.key] as Boolean
                    // True hides the rotate button and false shows it; its enabled state is left
                    // unchanged.
                    polygonViewBinding.rotate.visibility = if (isRotate) View.GONE else View.VISIBLE
                }
                CroppingConfigurationParams.ROTATE_BUTTON_TITLE -> checkIfValuePresented (param) {
                    polygonViewBinding.rotate.text = configuration[param.key] as String
                }
                CroppingConfigurationParams.USE_BUTTONS_ALL_CAPS -> checkIfValuePresented (param) {
                    val allCaps = configuration[param.key] as Boolean
                    polygonViewBinding.cancel.isAllCaps = allCaps
                    polygonViewBinding.reset.isAllCaps = allCaps
                    polygonViewBinding.detect.isAllCaps = allCaps
                    polygonViewBinding.done.isAllCaps = allCaps
                    polygonViewBinding.rotate.isAllCaps = allCaps
                }
                CroppingConfigurationParams.SWAP_TOP_BOTTOM_BUTTONS -> checkIfValuePresented(param) {
                    // swapButtons runs only for true, so false does not undo a swap done earlier.
                    // Each applyConfiguration with true calls it once more.
                    if(configuration[param.key] as Boolean) {
                        binding.polygonView.swapButtons()
                    }
                }
            }
        }
    }

    /**
     * Puts the label first and the hint on the next line; both strings are used as given, even
     * when empty.
     */
    private fun prepareAccessibilityDescription(label: String, hint: String) = "$label\n$hint"

    // Runs the function only when the configuration holds the param's key; the function receives the presence flag, not the value.
    private fun checkIfValuePresented(param: CroppingConfigurationParams, function: (value: Any) -> Unit): Boolean? {
        // takeIf turns a false presence flag into null, so the result is true after the function
        // ran and null when the key is absent.
        return configuration.containsKey(param.key).takeIf { it }?.also { function.invoke(it) }
    }
}
