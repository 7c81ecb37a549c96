// Stand-in for the native generic document engine (a native library not available here). NativeLibraries.load
// binds NativeGenericDocumentScanner's `external` functions through the JNI bridge (stubs/native) to this object.
// A frame holds a document when a region stands out from its background with an ID-1 card's proportions
// (85.6 x 54 mm: ID cards and driving licences) or an ID-3 passport page's (125 x 88 mm), within 10%, and the
// frame is at least as sharp as the accepted sharpness score. The region's text is read by Debian's tesseract-ocr
// (io.gallero.ocr.TesseractOcr). A passport-page region is a passport; an ID-1 region whose text has an MRZ
// (MRZScanner's rules) is an ID card's back, one whose text names a driving licence is a licence (its back when a
// line starts with a vehicle category and carries a date), any other an ID card's front. With an MRZ the fields
// are the MRZ (its text) and the fields it gives, validated by its check digits; without one, a line that starts
// with a field type's name (Surname, GivenNames, BirthDate, ...) gives that field. Fields carry the page's mean OCR
// confidence; excluded field types are left out, and a type that is not accepted gives no document.
package io.gallero.genericdocument

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.GenericDocumentScanResult
import io.gallero.genericdocument.entity.GenericDocumentScanResult.DocumentType
import io.gallero.genericdocument.entity.MRZ
import io.gallero.genericdocument.entity.MRZ.FieldNames
import io.gallero.genericdocument.entity.OcrResult
import io.gallero.genericdocument.entity.ValidationStatus
import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.ocr.TesseractOcr
import io.gallero.sdk.docengine.Luma
import io.gallero.sdk.mrzscanner.MRZScanner
import mono.android.Runtime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs

object NativeGenericDocumentEngine {
    private const val TYPE = "Gallero.Native.GenericDocumentScanner"
    private const val RESULT = "Lio/gallero/genericdocument/entity/GenericDocumentScanResult;"
    private val LABELS = with(FieldNames) { listOf(SURNAME, GIVEN_NAMES, BIRTH_DATE, EXPIRY_DATE, DOCUMENT_NUMBER, NATIONALITY,
        ISSUING_AUTHORITY, GENDER, CHECK_DIGIT, OPTIONAL_1, OPTIONAL_2, TRAVEL_DOC_TYPE, TRAVEL_DOC_TYPE_VARIANT) }
    private val LABELLED = Regex("^(${LABELS.joinToString("|")})\\b[\\s:]*([^\\s:].*)", RegexOption.IGNORE_CASE)
    private val LICENCE = Regex("driv(ing|er'?s?) licen[cs]e|f[üÜu]e?hrerschein", RegexOption.IGNORE_CASE)
    /** The back of a driving licence: a line that starts with a vehicle category and carries a date. */
    private val CATEGORY_ROW = Regex("(?m)^(AM|A1|A2|A|B1|B|BE|C1|C1E|C|CE|D1|D1E|D|DE|L|T)\\b.*\\d{2}\\.\\d{2}\\.\\d{2,4}")
    /** The generic document's field type for each MRZ field. */
    private val MRZ_FIELDS = mapOf(MRZFieldName.DocumentType to FieldNames.TRAVEL_DOC_TYPE,
        MRZFieldName.IssuingStateOrOrganization to FieldNames.ISSUING_AUTHORITY, MRZFieldName.DocumentCode to FieldNames.DOCUMENT_NUMBER,
        MRZFieldName.Surname to FieldNames.SURNAME, MRZFieldName.GivenNames to FieldNames.GIVEN_NAMES,
        MRZFieldName.Nationality to FieldNames.NATIONALITY, MRZFieldName.DateOfBirth to FieldNames.BIRTH_DATE,
        MRZFieldName.Gender to FieldNames.GENDER, MRZFieldName.DateOfExpiry to FieldNames.EXPIRY_DATE,
        MRZFieldName.OptionalData1 to FieldNames.OPTIONAL_1, MRZFieldName.OptionalData2 to FieldNames.OPTIONAL_2)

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
        val id1 = abs(ratio - 85.6f / 54f) <= 0.1f * 85.6f / 54f
        val passport = abs(ratio - 125f / 88f) <= 0.1f * 125f / 88f
        if (!id1 && !passport) return GenericDocumentScanResult(null, sharpness)
        val gray = image.toGray().cropped(region).rotated(orientation)
        val page = runCatching { TesseractOcr.read(gray.pixels, gray.width, gray.height, listOf("deu", "eng")) }.getOrNull()
        val text = page?.text ?: ""
        val mrz = MRZScanner().recognizeMRZText(text).takeIf { it.recognitionSuccessful }
        val type = when {
            passport -> DocumentType.DePassport
            mrz != null -> DocumentType.DeIdCardBack
            LICENCE.containsMatchIn(text) ->
                if (CATEGORY_ROW.containsMatchIn(text)) DocumentType.DeDriverLicenseBack else DocumentType.DeDriverLicenseFront
            else -> DocumentType.DeIdCardFront
        }
        if (type !in s.accepted) return GenericDocumentScanResult(null, sharpness)
        val confidence = page?.words?.takeIf { it.isNotEmpty() }?.map { it.confidence }?.average()?.toFloat()?.div(100f) ?: 0f
        fun field(name: String, value: String, status: ValidationStatus? = null) =
            Field(Field.Type(name, "${type.root.type.normalizedName}.$name"), OcrResult(value, confidence), status)
        val fields = if (mrz != null) {
            listOf(field(MRZ.DOCUMENT_TYPE, mrz.rawString)) + mrz.fields.filter { it.value.isNotEmpty() }.map { f ->
                val digit = mrz.checkDigits.firstOrNull { it.type == f.name }
                field(MRZ_FIELDS.getValue(f.name), f.value, digit?.let { if (it.successfullyValidated) ValidationStatus.Valid else ValidationStatus.Invalid })
            }
        } else {
            text.lines().mapNotNull { LABELLED.find(it.trim()) }
                .map { m -> field(LABELS.first { it.equals(m.groupValues[1], true) }, m.groupValues[2]) }
        }
        return GenericDocumentScanResult(GenericDocument(type.root.type, fields.filter { it.type.normalizedName !in s.excluded }), sharpness)
    }
}
