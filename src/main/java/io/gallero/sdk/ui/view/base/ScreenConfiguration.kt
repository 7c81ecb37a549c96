package io.gallero.sdk.ui.view.base

import android.content.Intent
import android.os.Bundle
import java.io.Serializable

/** A screen's configuration (setting key to value) as the Bundle that its intent or arguments carry. */
fun Map<String, *>.toConfigurationBundle(): Bundle = Bundle().apply { forEach { (key, value) -> putSerializable(key, value as Serializable) } }

/** The configuration that this intent carries under [name]; empty when it carries none. */
fun Intent.configurationExtra(name: String): Map<String, Any> =
    getBundleExtra(name)?.let { extras -> extras.keySet().associateWith { extras.getSerializable(it)!! } } ?: emptyMap()
