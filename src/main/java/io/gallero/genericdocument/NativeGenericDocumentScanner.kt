package io.gallero.genericdocument

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.genericdocument.entity.GenericDocumentScanResult

/**
 * A scanner for recognizing information from generic documents.
 */
class NativeGenericDocumentScanner(tessDataPath: String, accumulateFrames: Boolean) {
    @JvmField
    val nativePtr: Long = ctor(tessDataPath, accumulateFrames)

    /**
     * Clears the scanner state.
     */
    @Synchronized
    fun clear() = clearNative(nativePtr)

    /**
     * Not synchronized. When the garbage collector invokes it, the object is unreachable, so no
     * other call can be running.
     */
    fun finalize() = dtor(nativePtr)

    /**
     * A generic document classification and extraction.
     * @param bitmap bitmap to analyze.
     * @param shouldRecognize `true` if full recognition is necessary.
     * @param orientation image orientation.
     */
    @Synchronized
    fun scanBitmap(bitmap: Bitmap, shouldRecognize: Boolean, orientation: Int): GenericDocumentScanResult? =
        jniScanBitmap(nativePtr, bitmap, shouldRecognize, orientation)

    /**
     * A generic document classification and extraction.
     * @param jpeg image buffer.
     * @param shouldRecognize `true` if full recognition is necessary.
     * @param orientation image orientation.
     */
    @Synchronized
    fun scanJpeg(jpeg: ByteArray, shouldRecognize: Boolean, orientation: Int): GenericDocumentScanResult? =
        jniScanJpeg(nativePtr, jpeg, shouldRecognize, orientation)

    /**
     * A generic document classification and extraction.
     * @param nv21 image buffer.
     * @param width frame width.
     * @param height frame height.
     * @param orientation image orientation.
     * @param finderRect finder rectangle.
     * @param shouldRecognize `true` if full recognition is necessary.
     */
    @Synchronized
    fun scanNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int = 0,
        finderRect: Rect? = null,
        shouldRecognize: Boolean
    ): GenericDocumentScanResult? = jniScanNv21(
        nativePtr,
        nv21,
        width,
        height,
        orientation,
        finderRect,
        shouldRecognize
    )

    /**
     * Set accepted document types for the result.
     * @param acceptedDocumentTypes list of [GenericDocumentScanResult.DocumentType]s.
     */
    @Synchronized
    fun setAcceptedDocumentTypes(acceptedDocumentTypes: List<GenericDocumentScanResult.DocumentType>) =
        setAcceptedDocumentTypesNative(nativePtr, acceptedDocumentTypes)

    /**
     * Set accepted sharpness score for the result.
     * @param acceptedSharpnessScore accepted sharpness score.
     */
    @Synchronized
    fun setAcceptedSharpnessScore(acceptedSharpnessScore: Float) =
        setAcceptedSharpnessScoreNative(nativePtr, acceptedSharpnessScore)

    /**
     * Set blacklisted fields that should be excluded from the result.
     */
    @Synchronized
    @Suppress("PlatformExtensions")
    fun setExcludedFieldTypes(excludedFieldTypes: Set<String>) =
        setExcludedFieldTypesNative(nativePtr, excludedFieldTypes.toList())

    /* Native methods */
    private external fun ctor(tessDataPath: String, accumulateFrames: Boolean): Long
    /**
     * Called only from finalize, so clear() resets scanner state without freeing the native
     * instance.
     */
    private external fun dtor(nativePtr: Long)
    private external fun jniScanBitmap(
        nativePtr: Long,
        bitmap: Bitmap,
        shouldRecognize: Boolean,
        orientation: Int
    ): GenericDocumentScanResult?

    private external fun jniScanJpeg(
        nativePtr: Long,
        jpeg: ByteArray,
        shouldRecognize: Boolean,
        orientation: Int
    ): GenericDocumentScanResult?

    private external fun jniScanNv21(
        nativePtr: Long,
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?,
        shouldRecognize: Boolean
    ): GenericDocumentScanResult?

    private external fun setAcceptedDocumentTypesNative(
        nativePtr: Long,
        acceptedDocumentTypes: List<GenericDocumentScanResult.DocumentType>
    )

    private external fun setAcceptedSharpnessScoreNative(nativePtr: Long, acceptedSharpnessScore: Float)
    /**
     * Receives a list built from a Set, so it never contains duplicates, and its order follows the
     * set's iteration order.
     */
    private external fun setExcludedFieldTypesNative(nativePtr: Long, excludedFieldTypes: List<String>)
    private external fun clearNative(nativePtr: Long)
}
