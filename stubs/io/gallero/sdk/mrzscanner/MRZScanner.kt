// Stand-in for the MRZ recognition engine (a native engine that is not available here). Reading the text is
// handed on to Debian's tesseract-ocr (io.gallero.ocr.TesseractOcr); the MRZ rules are applied to what it reads:
// the TD3 (2 x 44) and TD1 (3 x 30) layouts, the ICAO 9303 check digits (weights 7, 3, 1; '<' = 0, A = 10),
// names split at "<<", dates as dd.MM.yy, digits read as letters in the country fields (0 as O, 1 as I...). A
// reading whose layout is not found is unsuccessful.
package io.gallero.sdk.mrzscanner

import android.graphics.BitmapFactory
import android.graphics.Rect
import io.gallero.mrzscanner.model.MRZCheckDigit
import io.gallero.mrzscanner.model.MRZDocumentType
import io.gallero.mrzscanner.model.MRZField
import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.mrzscanner.model.MRZFieldName.*
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.ocr.GrayImage
import io.gallero.ocr.TesseractOcr
import io.gallero.sdk.docengine.Luma

class MRZScanner {
    fun recognizeMRZ(nv21: ByteArray, width: Int, height: Int, orientation: Int): MRZRecognitionResult =
        recognizeMRZWithFinderOverlay(nv21, width, height, orientation, null, false)

    /** [finderRect] is in pixels of the upright frame; null reads the whole frame. */
    fun recognizeMRZWithFinderOverlay(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?,
                                      @Suppress("UNUSED_PARAMETER") finderInverted: Boolean): MRZRecognitionResult =
        read(GrayImage.fromNv21(nv21, width, height).rotated(orientation).cropped(finderRect))

    fun recognizeMRZJPEG(jpeg: ByteArray, @Suppress("UNUSED_PARAMETER") width: Int, @Suppress("UNUSED_PARAMETER") height: Int,
                         orientation: Int): MRZRecognitionResult {
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return recognizeMRZText("")
        return read(Luma.fromBitmap(bitmap).toGray().rotated(orientation))
    }

    /** [finderRect] is in pixels of the upright picture (the workflow's capture steps). */
    fun recognizeMRZJPEGWithFinderOverlay(jpeg: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?,
                                          @Suppress("UNUSED_PARAMETER") finderInverted: Boolean): MRZRecognitionResult {
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return recognizeMRZText("")
        return read(Luma.fromBitmap(bitmap).toGray().rotated(orientation).cropped(finderRect))
    }

    private fun read(image: GrayImage): MRZRecognitionResult {
        val text = runCatching { TesseractOcr.read(image.pixels, image.width, image.height, listOf("eng")).text }.getOrDefault("")
        return recognizeMRZText(text)
    }

    /** Applies the MRZ rules to text lines as read (spaces dropped; the MRZ is the last 2 or 3 lines that fit). */
    fun recognizeMRZText(text: String): MRZRecognitionResult {
        val lines = text.lines().map { l -> l.uppercase().filter { it.isLetterOrDigit() || it == '<' } }.filter { it.length >= 28 }
        val td3 = lines.takeLast(2).takeIf { it.size == 2 && it.all { l -> l.length == 44 } }
        val td1 = lines.takeLast(3).takeIf { it.size == 3 && it.all { l -> l.length == 30 } }
        return when {
            td3 != null -> td3(td3[0], td3[1])
            td1 != null -> td1(td1[0], td1[1], td1[2])
            else -> MRZRecognitionResult(false, MRZDocumentType.Undefined, emptyList(), emptyList(), text)
        }
    }

    private class Builder {
        val fields = ArrayList<MRZField>()
        val digits = ArrayList<MRZCheckDigit>()
        fun field(name: MRZFieldName, raw: String) { fields += MRZField(name, raw.trimEnd('<').replace('<', ' ').trim(), 1.0) }
        /** A field of letters only: digits that OCR confuses with letters are read as those letters. */
        fun letters(name: MRZFieldName, raw: String) = field(name, raw.map { LETTER_FOR_DIGIT[it] ?: it }.joinToString(""))
        fun date(name: MRZFieldName, yymmdd: String) {
            fields += MRZField(name, if (yymmdd.all { it.isDigit() }) "${yymmdd.substring(4, 6)}.${yymmdd.substring(2, 4)}.${yymmdd.substring(0, 2)}" else yymmdd, 1.0)
        }
        fun digit(name: MRZFieldName?, data: String, digit: Char) { digits += MRZCheckDigit(name, digit, checkDigit(data) == digit) }
        fun names(raw: String) {
            val parts = raw.split("<<", limit = 2)
            field(Surname, parts[0])
            field(GivenNames, parts.getOrElse(1) { "" })
        }
        fun result(type: MRZDocumentType, raw: String) = MRZRecognitionResult(true, type, fields, digits, raw)
    }

    private fun td3(l1: String, l2: String) = Builder().run {
        field(DocumentType, l1.substring(0, 2))
        letters(IssuingStateOrOrganization, l1.substring(2, 5))
        names(l1.substring(5))
        field(DocumentCode, l2.substring(0, 9)); digit(DocumentCode, l2.substring(0, 9), l2[9])
        letters(Nationality, l2.substring(10, 13))
        date(DateOfBirth, l2.substring(13, 19)); digit(DateOfBirth, l2.substring(13, 19), l2[19])
        field(Gender, l2.substring(20, 21))
        date(DateOfExpiry, l2.substring(21, 27)); digit(DateOfExpiry, l2.substring(21, 27), l2[27])
        field(OptionalData1, l2.substring(28, 42))
        if (l2[42] != '<' || l2.substring(28, 42).any { it != '<' }) digit(OptionalData1, l2.substring(28, 42), l2[42])
        digit(null, l2.substring(0, 10) + l2.substring(13, 20) + l2.substring(21, 43), l2[43])
        result(MRZDocumentType.Passport, "$l1\n$l2")
    }

    private fun td1(l1: String, l2: String, l3: String) = Builder().run {
        field(DocumentType, l1.substring(0, 2))
        letters(IssuingStateOrOrganization, l1.substring(2, 5))
        field(DocumentCode, l1.substring(5, 14)); digit(DocumentCode, l1.substring(5, 14), l1[14])
        field(OptionalData1, l1.substring(15, 30))
        date(DateOfBirth, l2.substring(0, 6)); digit(DateOfBirth, l2.substring(0, 6), l2[6])
        field(Gender, l2.substring(7, 8))
        date(DateOfExpiry, l2.substring(8, 14)); digit(DateOfExpiry, l2.substring(8, 14), l2[14])
        letters(Nationality, l2.substring(15, 18))
        field(OptionalData2, l2.substring(18, 29))
        digit(null, l1.substring(5, 30) + l2.substring(0, 7) + l2.substring(8, 15) + l2.substring(18, 29), l2[29])
        names(l3)
        result(MRZDocumentType.IDCard, "$l1\n$l2\n$l3")
    }

    companion object {
        private val LETTER_FOR_DIGIT = mapOf('0' to 'O', '1' to 'I', '5' to 'S', '8' to 'B')

        /** The ICAO 9303 check digit of [data]. */
        @JvmStatic
        fun checkDigit(data: String): Char {
            val weights = intArrayOf(7, 3, 1)
            val sum = data.withIndex().sumOf { (i, c) ->
                val v = when (c) { in '0'..'9' -> c - '0'; in 'A'..'Z' -> c - 'A' + 10; else -> 0 }
                v * weights[i % 3]
            }
            return '0' + sum % 10
        }
    }
}
