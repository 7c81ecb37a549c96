// Stand-in for the SDK's native libraries (contour detector, TF-Lite runtime): instead of System.loadLibrary it
// binds the Kotlin `external` functions of ContourDetector and TensorFlowUtils through the JNI bridge of the Mono
// stand-in (stubs/native, mono.android.Runtime) to the Java engines below, which compute their results from
// their input.
package io.gallero.sdk.nativelib

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import io.gallero.common.util.TensorFlowUtils
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import mono.android.Runtime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.sqrt

object NativeLibraries {
    private const val CONTOUR = "Gallero.Native.ContourDetector"
    private const val TF = "Gallero.Native.TensorFlowUtils"
    private const val RESULT = "Lio/gallero/sdk/core/contourdetector/DetectionResult;"

    /** Binds the engines' natives (once per class loader). */
    @JvmStatic
    @Synchronized
    fun load() {
        Runtime.register(CONTOUR, ContourDetector::class.java, listOf(
            "ctor:(Z)J", "detect:(JLandroid/graphics/Bitmap;)$RESULT", "detectNV21:(J[BII)$RESULT",
            "resetPolygonHistory:(J)V", "setAcceptedAngleScore:(JD)V", "setAcceptedSizeScore:(JD)V",
            "setRectOfInterest:(JDDDD)V", "setRequiredAspectRatios:(JLjava/util/List;)V", "dtor:(J)V"
        ).joinToString("") { "$it:native\n" })
        Runtime.register(TF, TensorFlowUtils::class.java, listOf(
            "precompilePrograms:(Ljava/lang/String;)V", "allowXnnpackAcceleration:(Z)V",
            "allowGpuAcceleration:(Z)V", "allowGpuProgramCaching:(Z)V"
        ).joinToString("") { "$it:native\n" })
        Runtime.setHandler(CONTOUR) { _, method, _, args -> ContourEngine.call(method, args) }
        Runtime.setHandler(TF) { _, method, _, args -> TfLiteFlags.set(method, args[0]); null }
        io.gallero.genericdocument.NativeGenericDocumentEngine.load()
    }
}

/** TF-Lite runtime switches, as last set. */
object TfLiteFlags {
    val values = ConcurrentHashMap<String, Any>()
    fun set(method: String, value: Any) { values[method] = value }
}

/**
 * Contour detection: the region that stands out from the image's border colour, its quadrilateral from the extreme
 * points (top-left = min x+y, top-right = max x-y, bottom-right = max x+y, bottom-left = min x-y), normalised to 0..1.
 */
object ContourEngine {
    private class Detector {
        var angleScore = 0.6
        var sizeScore = 0.75
        var roi: DoubleArray? = null
        var ratios: List<PageAspectRatio> = emptyList()
    }

    private val detectors = ConcurrentHashMap<Long, Detector>()
    private val ids = AtomicLong()

    @Suppress("UNCHECKED_CAST")
    fun call(method: String, args: Array<Any?>): Any? {
        if (method == "ctor") return ids.incrementAndGet().also { detectors[it] = Detector() }
        val ptr = args[0] as Long
        if (method == "dtor") { detectors.remove(ptr); return null }
        val d = detectors[ptr] ?: throw IllegalStateException("Detector $ptr was released")
        when (method) {
            "setAcceptedAngleScore" -> d.angleScore = args[1] as Double
            "setAcceptedSizeScore" -> d.sizeScore = args[1] as Double
            "setRectOfInterest" -> d.roi = doubleArrayOf(args[1] as Double, args[2] as Double, args[3] as Double, args[4] as Double)
            "setRequiredAspectRatios" -> d.ratios = (args[1] as List<PageAspectRatio>).toList()
            "resetPolygonHistory" -> {}
            "detect" -> return (args[1] as Bitmap?)?.let { b ->
                val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
                detect(d, IntArray(px.size) { i -> px[i].let { c -> ((c shr 16 and 255) * 299 + (c shr 8 and 255) * 587 + (c and 255) * 114) / 1000 } }, b.width, b.height)
            }
            "detectNV21" -> return (args[1] as ByteArray?)?.let { yuv ->
                val w = args[2] as Int
                val h = args[3] as Int
                detect(d, IntArray(w * h) { yuv[it].toInt() and 255 }, w, h)
            }
        }
        return null
    }

    private fun detect(d: Detector, luma: IntArray, w: Int, h: Int): DetectionResult {
        val none = DetectionResult(DetectionStatus.ERROR_NOTHING_DETECTED, emptyList(), emptyList(), 0.0, emptyList(), emptyList())
        if (w < 3 || h < 3) return none
        if (luma.average() < 20) return none.copy(status = DetectionStatus.ERROR_TOO_DARK)
        val border = ArrayList<Int>()
        for (x in 0 until w) { border += luma[x]; border += luma[(h - 1) * w + x] }
        for (y in 0 until h) { border += luma[y * w]; border += luma[y * w + w - 1] }
        border.sort()
        val background = border[border.size / 2]
        val roi = d.roi
        val (x0, y0, x1, y1) = if (roi == null) listOf(0, 0, w, h) else listOf(
            (roi[0] * w).toInt().coerceIn(0, w), (roi[1] * h).toInt().coerceIn(0, h),
            ((roi[0] + roi[2]) * w).toInt().coerceIn(0, w), ((roi[1] + roi[3]) * h).toInt().coerceIn(0, h))
        var count = 0
        val best = IntArray(8)
        val score = intArrayOf(Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE, Int.MAX_VALUE)
        for (y in y0 until y1) for (x in x0 until x1) {
            if (abs(luma[y * w + x] - background) < 40) continue
            count++
            val s = intArrayOf(x + y, x - y, x + y, x - y)
            for (k in 0..3) {
                val better = if (k == 0 || k == 3) s[k] < score[k] else s[k] > score[k]
                if (better) { score[k] = s[k]; best[2 * k] = x; best[2 * k + 1] = y }
            }
        }
        if (count < w * h / 100) return none
        val pts = (0..3).map { Point(best[2 * it], best[2 * it + 1]) }
        val ptsF = pts.map { PointF(it.x.toFloat() / (w - 1), it.y.toFloat() / (h - 1)) }
        val area = abs((0..3).sumOf { k -> ptsF[k].x.toDouble() * ptsF[(k + 1) % 4].y - ptsF[(k + 1) % 4].x.toDouble() * ptsF[k].y }) / 2
        val sizeScore = minOf(1.0, area * 2)
        val angleScore = (0..3).minOf { k -> cornerScore(ptsF[(k + 3) % 4], ptsF[k], ptsF[(k + 1) % 4]) }
        val width = (dist(ptsF[0], ptsF[1]) * w + dist(ptsF[3], ptsF[2]) * w) / 2
        val height = (dist(ptsF[0], ptsF[3]) * h + dist(ptsF[1], ptsF[2]) * h) / 2
        val ratioOk = d.ratios.isEmpty() || d.ratios.any { r ->
            height > 0 && abs(width / height - r.width / r.height) <= 0.1 * (r.width / r.height)
        }
        val status = when {
            area < 1e-4 -> DetectionStatus.ERROR_NOTHING_DETECTED
            sizeScore < d.sizeScore -> DetectionStatus.OK_BUT_TOO_SMALL
            angleScore < d.angleScore -> DetectionStatus.OK_BUT_BAD_ANGLES
            !ratioOk -> DetectionStatus.OK_BUT_BAD_ASPECT_RATIO
            else -> DetectionStatus.OK
        }
        val edges = (0..3).map { Line2D(ptsF[it], ptsF[(it + 1) % 4]) }
        return DetectionResult(status, pts, ptsF, (sizeScore + angleScore) * 50, listOf(edges[0], edges[2]), listOf(edges[1], edges[3]))
    }

    private fun dist(a: PointF, b: PointF) = sqrt(((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y)).toDouble())

    /** 1 for a right angle, falling to 0 for a flat or zero angle. */
    private fun cornerScore(prev: PointF, p: PointF, next: PointF): Double {
        val ax = (prev.x - p.x).toDouble(); val ay = (prev.y - p.y).toDouble()
        val bx = (next.x - p.x).toDouble(); val by = (next.y - p.y).toDouble()
        val n = sqrt(ax * ax + ay * ay) * sqrt(bx * bx + by * by)
        if (n == 0.0) return 0.0
        val angle = Math.toDegrees(acos(((ax * bx + ay * by) / n).coerceIn(-1.0, 1.0)))
        return 1 - abs(angle - 90) / 90
    }
}
