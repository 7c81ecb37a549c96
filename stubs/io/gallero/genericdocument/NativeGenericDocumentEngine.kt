// Stand-in for the native generic document engine (a native library not available here). NativeLibraries.load
// binds NativeGenericDocumentScanner's `external` functions through the JNI bridge (stubs/native) to this object.
// A frame holds a document when a region stands out from its background with an ID-1 card's proportions
// (85.6 x 54 mm: ID cards and driving licences) or an ID-3 passport page's (125 x 88 mm), within 10%; the
// document is the first accepted type of that format, and only when the frame is at least as sharp as the
// accepted sharpness score. It reads no text (no field values).
package io.gallero.genericdocument

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.GenericDocumentScanResult
import io.gallero.genericdocument.entity.GenericDocumentScanResult.DocumentType
import io.gallero.sdk.docengine.Luma
import mono.android.Runtime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs

object NativeGenericDocumentEngine {
    private const val TYPE = "Gallero.Native.GenericDocumentScanner"
    private const val RESULT = "Lio/gallero/genericdocument/entity/GenericDocumentScanResult;"
    private val ID1 = listOf(DocumentType.DeIdCardFront, DocumentType.DeIdCardBack, DocumentType.DeDriverLicenseFront, DocumentType.DeDriverLicenseBack)

    private class Scanner {
        var accepted: List<DocumentType> = DocumentType.values().toList()
        var sharpness = 0f
        var excluded: List<String> = emptyList()
    }

    private val scanners = ConcurrentHashMap<Long, Scanner>()
    private val ids = AtomicLong()

    fun load() {
        Runtime.register(TYPE, NativeGenericDocumentScanner::class.java, listOf(
            "ctor:(Ljava/lang/String;Z)J", "dtor:(J)V", "clearNative:(J)V",
            "jniScanBitmap:(JLandroid/graphics/Bitmap;ZI)$RESULT", "jniScanJpeg:(J[BZI)$RESULT",
            "jniScanNv21:(J[BIIILandroid/graphics/Rect;Z)$RESULT", "setAcceptedDocumentTypesNative:(JLjava/util/List;)V",
            "setAcceptedSharpnessScoreNative:(JF)V", "setExcludedFieldTypesNative:(JLjava/util/List;)V"
        ).joinToString("") { "$it:native\n" })
        Runtime.setHandler(TYPE) { _, method, _, args -> call(method, args) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun call(method: String, args: Array<Any?>): Any? {
        if (method == "ctor") return ids.incrementAndGet().also { scanners[it] = Scanner() }
        val ptr = args[0] as Long
        if (method == "dtor") { scanners.remove(ptr); return null }
        val s = scanners[ptr] ?: throw IllegalStateException("Scanner $ptr was released")
        return when (method) {
            "setAcceptedDocumentTypesNative" -> { s.accepted = (args[1] as List<DocumentType>).toList(); null }
            "setAcceptedSharpnessScoreNative" -> { s.sharpness = args[1] as Float; null }
            "setExcludedFieldTypesNative" -> { s.excluded = (args[1] as List<String>).toList(); null }
            "jniScanBitmap" -> scan(s, Luma.fromBitmap(args[1] as Bitmap), args[3] as Int, null)
            "jniScanJpeg" -> Luma.fromJpeg(args[1] as ByteArray)?.let { scan(s, it, args[3] as Int, null) }
            "jniScanNv21" -> scan(s, Luma.fromNv21(args[1] as ByteArray, args[2] as Int, args[3] as Int), args[4] as Int, args[5] as Rect?)
            else -> null
        }
    }

    private fun scan(s: Scanner, image: Luma, orientation: Int, finder: Rect?): GenericDocumentScanResult {
        val sharpness = image.sharpness()
        val region = image.region(finder)
        if (region == null || sharpness < s.sharpness) return GenericDocumentScanResult(null, sharpness)
        val ratio = Luma.aspect(region, orientation).let { if (it < 1) 1 / it else it }
        val format = when {
            abs(ratio - 85.6f / 54f) <= 0.1f * 85.6f / 54f -> ID1
            abs(ratio - 125f / 88f) <= 0.1f * 125f / 88f -> listOf(DocumentType.DePassport)
            else -> emptyList()
        }
        val type = format.firstOrNull { it in s.accepted } ?: return GenericDocumentScanResult(null, sharpness)
        return GenericDocumentScanResult(GenericDocument(type.root.type), sharpness)
    }
}
