// Stand-in for the document recognition engine (a native engine that is not available here): it hands each frame
// to the SDK's NativeGenericDocumentScanner, whose natives are bound to the document engine stand-in
// (io.gallero.genericdocument.NativeGenericDocumentEngine), with the accepted types, sharpness and excluded fields.
package io.gallero.sdk.genericdocument

import android.graphics.Rect
import io.gallero.genericdocument.NativeGenericDocumentScanner
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.GenericDocumentScanResult
import io.gallero.genericdocument.entity.RootDocumentType

/** What a frame gave: the document found (null when none), and the frame's sharpness. */
class GenericDocumentRecognitionResult(val document: GenericDocument?, val sharpness: Float)

class GenericDocumentRecognizer {
    private val scanner by lazy { NativeGenericDocumentScanner("", true) }

    fun setAcceptedDocumentTypes(types: List<RootDocumentType>) =
        scanner.setAcceptedDocumentTypes(GenericDocumentScanResult.DocumentType.values().filter { it.root in types })

    fun setAcceptedSharpnessScore(score: Float) = scanner.setAcceptedSharpnessScore(score)

    fun setExcludedFieldTypes(excludedFieldTypes: HashSet<String>) = scanner.setExcludedFieldTypes(excludedFieldTypes)

    fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): GenericDocumentRecognitionResult? =
        scanner.scanNv21(nv21, width, height, orientation, finderRect, true)?.let { GenericDocumentRecognitionResult(it.document, it.sharpnessScore) }
}
