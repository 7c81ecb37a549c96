package io.gallero.sdk.ui.configuration.json

/** A size of a JSON configuration (e.g. an image size limit), in pixels. */
data class JsonSize(val width: Double = 0.0, val height: Double = 0.0)
