/*
 * Builds the scanner for each workflow step and holds the engines those scanners share. Each
 * engine is created lazily on first use from one GalleroSDK instance. All scanners from one
 * factory therefore reuse, and reconfigure before each call, the same contour detector, barcode
 * detector and recognizers. Built-in step types map to fixed scanner classes; other step types are
 * looked up in a registry filled by addScanners, which must run before scannerForStep is asked for
 * them. The remaining helpers convert fractional rects, aspect ratios and detected polygons
 * between the upright view and the frame's orientation, and adjust contour status against the
 * finder rect.
 */
package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.exceptions.rtuui.workflow.WorkflowsConfigurationException
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.payformscanner.PayFormScanner
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.util.PolygonHelper

import java.io.IOException

/**
 * A null score is not passed to the contour detector.
 */
class WorkflowScannersFactory(
    private val context: Context,
    private val acceptedAngleScore: Double?,
    private val acceptedSizeScore: Double?
) {

    private val galleroSDK: GalleroSDK by lazy {
        return@lazy GalleroSDK(context)
    }

    /**
     * The accepted scores are applied only once, when the detector is first created.
     */
    internal val contourDetector: ContourDetector by lazy {
        val contourDetector = galleroSDK.createContourDetector()

        acceptedSizeScore?.let { contourDetector.setAcceptedSizeScore(it) }
        acceptedAngleScore?.let { contourDetector.setAcceptedAngleScore(it) }
        return@lazy contourDetector
    }

    internal val mrzRecognizer: MRZScanner by lazy {
        galleroSDK.createMrzScanner()
    }

    internal val barcodeDetector: GalleroBarcodeDetector by lazy {
        galleroSDK.createBarcodeDetector()
    }

    internal val medicalCertificateRecognizer: MedicalCertificateRecognizer by lazy {
        galleroSDK.createMedicalCertificateRecognizer()
    }

    internal val imageProcessor: ImageProcessor by lazy {
        galleroSDK.imageProcessor()
    }

    internal val payFormScanner: PayFormScanner by lazy {
        galleroSDK.createPayFormScanner()
    }

    /**
     * Keys are exact step classes, so a subclass of a registered step type does not match. Each
     * value needs a public constructor taking (Context, WorkflowStep).
     */
    private var scannersMap: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> =
        hashMapOf()

    @Throws(IOException::class)
    fun scannerForStep(step: WorkflowStep): WorkflowScanner {
        // Built-in step types are matched first, so the registry cannot replace their scanners.
        when (step) {
            is ScanDocumentPageWorkflowStep -> {
                return buildDocumentScanner(step)
            }
            is ScanMachineReadableZoneWorkflowStep -> {
                return buildMRZScanner(step)
            }
            is ScanBarCodeWorkflowStep -> {
                return buildBarcodeScanner(step)
            }
            is ScanDisabilityCertificateWorkflowStep -> {
                return buildMcScanner(step)
            }
            is ScanPayFormWorkflowStep -> {
                return buildPayFormScanner(step)
            }
            else -> {
                // getConstructor throws NoSuchMethodException when the registered class lacks a
                // public (Context, WorkflowStep) constructor. Only an unregistered step class
                // reaches the exception below.
                scannersMap[step::class.java]?.getConstructor(
                    Context::class.java,
                    WorkflowStep::class.java
                )?.newInstance(context, step)?.let { return it }
                throw WorkflowsConfigurationException("WorkflowScanner is not specified for WorkflowStep.")
            }
        }
    }

    /**
     * Entries are merged into the registry; a step class already present is remapped to the new
     * scanner class.
     */
    fun addScanners(customScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>) {
        this.scannersMap.putAll(customScanners)
    }

    private fun buildDocumentScanner(step: ScanDocumentPageWorkflowStep): DocumentWorkflowScanner {
        return DocumentWorkflowScanner(step, this, context)
    }

    private fun buildMRZScanner(step: ScanMachineReadableZoneWorkflowStep): MrzWorkflowScanner {
        return MrzWorkflowScanner(step, this, context)
    }

    private fun buildBarcodeScanner(step: ScanBarCodeWorkflowStep): BarcodeWorkflowScanner {
        return BarcodeWorkflowScanner(step, this, context)
    }

    private fun buildMcScanner(step: WorkflowStep): McWorkflowScanner {
        return McWorkflowScanner(step, this, context)
    }

    private fun buildPayFormScanner(step: WorkflowStep): PayFormWorkflowScanner {
        return PayFormWorkflowScanner(step, this, context)
    }

    /**
     * Scales a fractional rect of interest (0 to 1) to pixels of the image as displayed; at 90 or
     * 270 degrees the JPEG's width and height swap. Example: a 4000x3000 image at orientation 90
     * with rect (0.1, 0.2, 0.9, 0.8) gives width 3000, height 4000 and Rect(300, 800, 2700, 3200).
     * Values are truncated toward zero.
     */
    internal fun calculateImageFinderRect(
        orientation: Int,
        options: BitmapFactory.Options,
        rectOfInterest: RectF
    ): Rect {

        val (width, height) =
            if (orientation % 180 == 0) {
                Pair(options.outWidth, options.outHeight)
            } else {
                Pair(options.outHeight, options.outWidth)
            }
        return Rect(
            (rectOfInterest.left * width).toInt(), (rectOfInterest.top * height).toInt(),
            (rectOfInterest.right * width).toInt(), (rectOfInterest.bottom * height).toInt()
        )
    }

    /**
     * Refines the contour status by comparing the detected polygon with the frame's finder rect.
     * Only OK, OK_BUT_BAD_ASPECT_RATIO, OK_BUT_TOO_SMALL and OK_BUT_BAD_ANGLES are checked, and
     * only with a non-empty finder rect; any other status passes through unchanged. The outer
     * check wins: a polygon reaching past the finder becomes OK_OFF_CENTER. Otherwise, when aspect
     * ratios are required, a polygon lying too far inside becomes OK_BUT_TOO_SMALL.
     */
    internal fun detectOffCenter(
        aspectRatios: List<PageAspectRatio>?,
        frame: FrameHandler.Frame,
        result: DetectionResult?
    ): DetectionStatus {
        var status = result?.status ?: DetectionStatus.ERROR_NOTHING_DETECTED
        val originPolygon = result?.polygonF ?: listOf()
        val finderRect = frame.finderRect
        // Check off center
        if (finderRect != null && !finderRect.isEmpty && (
                    status == DetectionStatus.OK ||
                            status == DetectionStatus.OK_BUT_BAD_ASPECT_RATIO ||
                            status == DetectionStatus.OK_BUT_TOO_SMALL ||
                            status == DetectionStatus.OK_BUT_BAD_ANGLES
                    )
        ) {
            // The polygon is rotated by the frame orientation and scaled by the frame size with
            // width and height swapped for 90 or 270. Points 0 and 2 are taken as opposite corners
            // of the rect.
            val polygon = PolygonHelper.rotatePolygon(originPolygon, frame.frameOrientation)
            val (frameWidth, frameHeight) = if (frame.frameOrientation % 180 == 0) {
                Pair(frame.width, frame.height)
            } else {
                Pair(frame.height, frame.width)
            }

            val originRect =
                Rect(
                    (polygon[0].x * frameWidth).toInt(), (polygon[0].y * frameHeight).toInt(),
                    (polygon[2].x * frameWidth).toInt(), (polygon[2].y * frameHeight).toInt()
                )
            if (checkOuterThreshold(frame, originRect)) {
                status = DetectionStatus.OK_OFF_CENTER
            } else if (!aspectRatios.isNullOrEmpty() && checkInnerThreshold(frame, originRect)) {
                status = DetectionStatus.OK_BUT_TOO_SMALL
            }
        }
        return status
    }

    /**
     * True when the rect lies further inside the finder than finderInnerThresholdPx on any side.
     * Example: finder (100, 100, 900, 900), threshold 50 and rect (100, 100, 900, 800) give 900 -
     * 800 = 100 > 50, so true.
     */
    private fun checkInnerThreshold(frame: FrameHandler.Frame, rect: Rect): Boolean {
        val finderRect = frame.finderRect
        return finderRect != null && (
                rect.left - finderRect.left > frame.finderInnerThresholdPx ||
                        rect.top - finderRect.top > frame.finderInnerThresholdPx ||
                        finderRect.bottom - rect.bottom > frame.finderInnerThresholdPx ||
                        finderRect.right - rect.right > frame.finderInnerThresholdPx)
    }

    /**
     * True when the rect reaches past the finder by more than finderOuterThresholdPx on any side.
     * Example: finder (100, 100, 900, 900), threshold 20 and rect (70, 120, 880, 880) give 100 -
     * 70 = 30 > 20, so true.
     */
    private fun checkOuterThreshold(frame: FrameHandler.Frame, rect: Rect): Boolean {
        val finderRect = frame.finderRect
        return finderRect != null && (
                finderRect.left - rect.left > frame.finderOuterThresholdPx ||
                        finderRect.top - rect.top > frame.finderOuterThresholdPx ||
                        rect.bottom - finderRect.bottom > frame.finderOuterThresholdPx ||
                        rect.right - finderRect.right > frame.finderOuterThresholdPx)
    }

    /**
     * Rotates a fractional rect by the orientation about the centre (0.5, 0.5). The rotation works
     * on a new RectF, so the caller's rect is unchanged, and mapRect keeps the bounding box.
     * Example: (0.1, 0.2, 0.5, 0.4) at 90 becomes (0.6, 0.1, 0.8, 0.5). Null input gives null.
     */
    internal fun fixRectOfInterest(orientation: Int, rectOfInterest: RectF?): RectF? {
        return rectOfInterest?.let { originRectOfInterest ->
            RectF(
                originRectOfInterest.left, originRectOfInterest.top,
                originRectOfInterest.right, originRectOfInterest.bottom
            ).apply {
                val matrix = Matrix()
                matrix.setRotate(orientation.toFloat(), 0.5f, 0.5f)
                matrix.mapRect(this)
            }
        }
    }

    /**
     * Swaps width and height of each ratio at 90 or 270 degrees, and copies them as they are at 0
     * or 180. Null or an empty list gives null, and callers then skip setting ratios.
     */
    internal fun fixRequiredAspectRatios(
        orientation: Int,
        aspectRatio: List<PageAspectRatio>?
    ): List<PageAspectRatio>? {
        if (aspectRatio.isNullOrEmpty()) {
            return null
        }
        val mediaAspects = mutableListOf<PageAspectRatio>()
        aspectRatio.forEach {
            val ratio = if (orientation % 180 == 0) {
                PageAspectRatio(it.width, it.height)
            } else {
                PageAspectRatio(it.height, it.width)
            }
            mediaAspects.add(ratio)
        }
        return mediaAspects
    }
}
