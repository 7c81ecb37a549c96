package io.gallero.sdk.core.contourdetector

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF

import androidx.annotation.RestrictTo

import java.io.IOException

/**
 * High level SDK API which can be used to detect a page contour in bitmaps and byte arrays.
 * The resulting page contour is being provided in form of a detected
 * 2D quadrilateral.
 *
 * @param contourDetectorType The type of [ContourDetector] which should be used.
 *
 * @constructor Creates a new ContourDetector.
 */
class ContourDetector @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
constructor(contourDetectorType: Type) {

    /** The type of a ContourDetector. */
    enum class Type {
        /** Detector based on edge analysis. */
        EDGE_BASED,

        /** Detector using an ML based model. */
        ML_BASED
    }

    private val nativePtr: Long

    init {
        // Zero from ctor means native creation failed; the check then throws
        // IllegalStateException, so a constructed detector always holds a non-zero handle.
        this.nativePtr = ctor(contourDetectorType == Type.ML_BASED)
        check(this.nativePtr != 0L) { "Failed to create native resources." }
    }

    /**
     * Detect page contour in a YUV image. Any page contour is returned, if detected.
     * Optional acceptance policies may be set to ensure only more accurate page contours get returned.
     * @param nv21 The document image in a YUV (NV21) array.
     * @param width The width of the image.
     * @param height The height of the image.
     * @return The detection results or null when not successful
     */
    @Synchronized
    fun detect(nv21: ByteArray, width: Int, height: Int): DetectionResult? {
        // An NV21 buffer holds width*height luma bytes plus half that for interleaved chroma, e.g.
        // 640x480 needs 460800 bytes.
        return detectNV21(nativePtr, nv21, width, height)
    }

    /**
     * Detect a page contour in a encoded image data.
     * @param data Encoded (jpg or png) image array as byte array to detect the contours in.
     * @return The detected [DetectionResult] or null when not successful
     */
    @Synchronized
    fun detect(data: ByteArray): DetectionResult? {
        val bitmap = createBitmapFromEncodedData(data) ?: return null
        val results = detect(nativePtr, bitmap)
        // This bitmap was decoded here and is used by nothing else, so its pixel memory is freed
        // at once rather than waiting for garbage collection.
        bitmap.recycle()
        return results
    }

    /**
     * Detect a page contour in a document file.
     * @param fileName The path to the encoded image data.
     * @return A [DetectionResult] which describes if the contour detection was successful and contains the detected page contours.
     * @throws IOException if the file can't be decoded to a bitmap.
     */
    @Synchronized
    @Throws(IOException::class)
    fun detect(fileName: String): DetectionResult? {
        val bitmap = createBitmapFromEncodedFile(fileName)
        val results = detect(nativePtr, bitmap)
        bitmap.recycle()
        return results
    }

    /**
     * Detect a page contour in a [Bitmap].
     * @param bitmap The bitmap to detect the contours in.
     * @return The detected [DetectionResult] or null when not successful
     */
    @Synchronized
    fun detect(bitmap: Bitmap): DetectionResult? {
        // The caller owns this bitmap; it is not recycled here, so it stays usable afterwards.
        return detect(nativePtr, bitmap)
    }

    /**
     * Reset any past results from the detectors internal polygon history store.
     */
    fun resetPolygonHistory() {
        resetPolygonHistory(nativePtr)
    }

    /**
     * Set the angle score for which a processed page will be accepted.
     *
     * @param acceptedAngleScore The score for acceptance
     */
    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        setAcceptedAngleScore(nativePtr, acceptedAngleScore)
    }

    /**
     * Set the size score for which a processed page will be accepted.
     *
     * @param acceptedSizeScore The score for acceptance
     */
    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        setAcceptedSizeScore(nativePtr, acceptedSizeScore)
    }

    /**
     * Rect of interest that will be used to detect the contour.
     * Describes valid area to detect contours. Any contour that is outside of this rect will be ignored
     *
     * @param rectOfInterest The rectangle as RectF that will be used as ROI.
     */
    fun setRectOfInterest(rectOfInterest: RectF) {
        // The native side takes origin plus size, not edges: RectF(10, 20, 110, 70) becomes x=10,
        // y=20, w=100, h=50.
        setRectOfInterest(
            nativePtr,
            rectOfInterest.left.toDouble(),
            rectOfInterest.top.toDouble(),
            rectOfInterest.width().toDouble(),
            rectOfInterest.height().toDouble()
        )
    }

    /**
     * List of valid aspect ratios for the target detection. The valid aspect ratios describe the
     * aspect ratio (relation width/height) of a page. If the aspect ratio of the detected page is outside of the listed
     * aspect ratios, the detection will be invalidated.
     * @param requiredPageAspectRatios A List of [PageAspectRatio]
     */
    fun setRequiredAspectRatios(requiredPageAspectRatios: List<PageAspectRatio>) {
        setRequiredAspectRatios(nativePtr, requiredPageAspectRatios)
    }

    /**
     * Frees the native resources when the detector is garbage collected.
     */
    fun finalize() {
        // The native handle is released only here, when the garbage collector finalizes the
        // detector.
        dtor(nativePtr)
    }

    // -----------------------------------------------------------------------------------------------
    // -------------------------------- = NATIVE METHODS = -------------------------------------------
    // -----------------------------------------------------------------------------------------------

    private external fun ctor(isUseML: Boolean): Long
    private external fun detect(ptr: Long, bitmap: Bitmap?): DetectionResult?
    private external fun detectNV21(
        ptr: Long,
        yuv: ByteArray?,
        w: Int,
        h: Int
    ): DetectionResult?

    private external fun resetPolygonHistory(ptr: Long)
    private external fun setAcceptedAngleScore(ptr: Long, score: Double)
    private external fun setAcceptedSizeScore(ptr: Long, score: Double)
    private external fun setRectOfInterest(ptr: Long, x: Double, y: Double, w: Double, h: Double)
    private external fun setRequiredAspectRatios(ptr: Long, ratios: List<PageAspectRatio>)
    external fun dtor(ptr: Long)

    companion object {

        @JvmStatic
        fun createBitmapFromEncodedData(data: ByteArray): Bitmap? {
            val options = BitmapFactory.Options()
            // ARGB_8888 is requested so the bitmap handed to native detection has 32-bit pixels,
            // with dithering off.
            options.inDither = false
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            return BitmapFactory.decodeByteArray(data, 0, data.size, options)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createBitmapFromEncodedFile(fileName: String?): Bitmap {
            val options = BitmapFactory.Options()
            options.inDither = false
            options.inPreferredConfig = Bitmap.Config.ARGB_8888

            // decodeFile returns null for a missing or undecodable file; that is turned into an
            // IOException.
            return BitmapFactory.decodeFile(fileName, options)
                ?: throw IOException("Can't open Bitmap")
        }
    }
}
