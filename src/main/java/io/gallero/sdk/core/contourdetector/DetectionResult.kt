package io.gallero.sdk.core.contourdetector

import android.graphics.Point
import android.graphics.PointF

import androidx.annotation.Keep

/**
 * The result of a ContourDetection on a single frame. Indicates if the Frame could be accepted, and if not,
 * why it wasn't accepted. In case of an accepted [DetectionResult], the polygon property gives information
 * about the detected 2D quadrilateral of the document.
 *
 * @property status The [DetectionStatus] which indicates if the [DetectionResult] can be accepted or not.
 * @property polygon A list of the polygonal corner points (as [Point]), describing the detected
 * polygonal document contour. Always use `polygonF` if available, rounding errors in conversion to [Point] are possible!
 * @property polygonF The same list as `polygon` but with decimal values. Try to use this instead!
 * @property detectionScore A number that represents the quality of the detection result.
 * @property horizontalLines The detected horizontal lines.
 * @property verticalLines The detected vertical lines.
 */
@Keep
data class DetectionResult(
    val status: DetectionStatus,
    val polygon: List<Point>,
    val polygonF: List<PointF>,
    val detectionScore: Double,
    val horizontalLines: List<Line2D>,
    val verticalLines: List<Line2D>
)
