package io.gallero.sdk.ui.camera

/** Camera settings of the ready-to-use screens: CameraX, or else the older camera API. */
data class CameraUiSettings(val useCameraX: Boolean = false)

/** An aspect ratio of the finder. */
data class FinderAspectRatio(val width: Double, val height: Double) : java.io.Serializable
