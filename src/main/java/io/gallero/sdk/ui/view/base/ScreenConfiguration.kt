package io.gallero.sdk.ui.view.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.graphics.ColorUtils
import java.io.Serializable

/** A screen's configuration (setting key to value) as the Bundle that its intent or arguments carry. */
fun Map<String, *>.toConfigurationBundle(): Bundle = Bundle().apply { forEach { (key, value) -> putSerializable(key, value as Serializable) } }

/** The configuration that this intent carries under [name]; empty when it carries none. */
fun Intent.configurationExtra(name: String): Map<String, Any> =
    getBundleExtra(name)?.let { extras -> extras.keySet().associateWith { extras.getSerializable(it)!! } } ?: emptyMap()

/**
 * On this decor view, dark status bar icons for a light bar colour (luminance above 0.5, e.g. white
 * at 1.0) and light icons for a darker one (e.g. black at 0.0); the other system UI flags are kept.
 */
fun View.setStatusBarIconsFor(barColor: Int) {
    systemUiVisibility = if (ColorUtils.calculateLuminance(barColor) > 0.5) {
        systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
