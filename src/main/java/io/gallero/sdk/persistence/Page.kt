package io.gallero.sdk.persistence

import android.graphics.PointF
import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.process.ImageFilterType
import kotlinx.parcelize.Parcelize

/** A page in page storage: its id (the name of its directory), the detected polygon (0..1) and its filter. */
@Parcelize
data class Page @JvmOverloads constructor(
    val pageId: String,
    val polygon: List<PointF> = emptyList(),
    val detectionStatus: DetectionStatus = DetectionStatus.ERROR_NOTHING_DETECTED,
    val filter: ImageFilterType = ImageFilterType.NONE
) : Parcelable, java.io.Serializable

/** Where a page's image came from. */
enum class PageImageSource { CAMERA, IMPORT, VIDEO_FRAME }
