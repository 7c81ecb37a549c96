package io.gallero.sdk.core.contourdetector

/** The verdict on a detected page contour. */
enum class DetectionStatus {
    OK,
    OK_BUT_TOO_SMALL,
    OK_BUT_BAD_ANGLES,
    OK_BUT_BAD_ASPECT_RATIO,
    OK_OFF_CENTER,
    ERROR_NOTHING_DETECTED,
    ERROR_TOO_NOISY,
    ERROR_TOO_DARK
}
