package io.gallero.sdk.ui.view.base.configuration

import java.io.Serializable

/** Orientation of a camera screen. */
enum class CameraOrientationMode : Serializable { NONE, PORTRAIT, LANDSCAPE }

/** Orientation of a non-camera screen. */
enum class OrientationMode : Serializable { NONE, PORTRAIT, LANDSCAPE }
