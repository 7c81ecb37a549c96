// Stand-in for the text line recognition engine (a native engine that is not available here). Reading the text is
// handed on to Debian's tesseract-ocr (io.gallero.ocr.TesseractOcr); the SDK's rules are applied to what it reads:
// filter strategy, allowed symbols, cleaner, pattern (a regular expression, whole text or substring), validator,
// and the agreement of equal frames among the accumulated ones.
package io.gallero.sdk.generictext

import android.graphics.Rect
import io.gallero.ocr.EqualFrames
import io.gallero.ocr.GrayImage
import io.gallero.ocr.TesseractOcr
import io.gallero.sdk.entity.Language
import java.io.Serializable

class GenericTextRecognizer {
    /** Tells whether a cleaned text is valid. */
    fun interface ValidationCallback : Serializable {
        fun process(text: String): Boolean
    }

    /** Cleans a text as it was read (e.g. drops spaces) before it is matched. */
    fun interface CleanRecognitionResultCallback : Serializable {
        fun process(rawText: String): String
    }

    private var matchSubstring = false
    private var pattern: Regex? = null
    private var validationCallback: ValidationCallback? = null
    private var cleaner: CleanRecognitionResultCallback? = null
    private var allowedSymbols: Set<Char> = emptySet()
    private var strategy = TextFilterStrategy.Document
    private var languages: Set<Language> = emptySet()
    private var resolutionLimit = 0
    private val frames = EqualFrames()

    fun setMatchSubstringForPattern(matchSubstring: Boolean) { this.matchSubstring = matchSubstring }

    /** An empty [pattern] accepts any text. */
    fun setValidator(pattern: String, validationCallback: ValidationCallback?) {
        this.pattern = pattern.takeIf { it.isNotEmpty() }?.let(::Regex)
        this.validationCallback = validationCallback
        frames.clear()
    }

    fun setCleaner(cleanCallback: CleanRecognitionResultCallback?) { cleaner = cleanCallback }

    /** Only these characters are kept (all when empty). */
    fun setAllowedSymbols(symbols: Set<Char>) { allowedSymbols = symbols }

    fun setTextFilterStrategy(strategy: TextFilterStrategy) { this.strategy = strategy }

    fun setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(count: Int) { frames.minimumEqual = count }

    fun setMaximumNumberOfAccumulatedFrames(count: Int) { frames.maximumAccumulated = count }

    fun setSupportedLanguages(languages: Set<Language>) { this.languages = languages }

    fun setOcrResolutionLimit(limit: Int) { resolutionLimit = limit }

    /** Reads the text of an NV21 frame inside [finderRect] (pixels of the upright frame; whole frame when null). */
    fun scanNV21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect? = null): GenericTextRecognitionResult {
        val upright = GrayImage.fromNv21(nv21, width, height).rotated(frameOrientation)
        val crop = upright.cropped(finderRect)
        var image = crop.limited(resolutionLimit)
        if (strategy == TextFilterStrategy.LcdDotMatrixDisplay) image = image.darkened()
        val mode = if (strategy == TextFilterStrategy.Document) TesseractOcr.SINGLE_BLOCK else TesseractOcr.SINGLE_LINE
        val page = TesseractOcr.read(image.pixels, image.width, image.height, languages.map { it.ocrBlobLanguageTag }, mode)
        val scale = crop.width.toFloat() / image.width
        val left = finderRect?.left?.coerceAtLeast(0) ?: 0
        val top = finderRect?.top?.coerceAtLeast(0) ?: 0
        val boxes = page.words.map { w ->
            val b = w.box
            WordBox(filter(w.text), Rect(left + (b.left * scale).toInt(), top + (b.top * scale).toInt(),
                left + (b.right * scale).toInt(), top + (b.bottom * scale).toInt()), w.confidence)
        }
        val candidates = page.lines.map { clean(filter(it)) }
        val accepted = candidates.firstOrNull(::accepts)
        val text = accepted ?: candidates.joinToString("\n")
        val confidence = if (page.words.isEmpty()) 0f else page.words.map { it.confidence }.average().toFloat()
        return GenericTextRecognitionResult(page.text, text, confidence, frames.add(accepted), boxes)
    }

    private fun filter(text: String): String {
        var t = text
        if (strategy == TextFilterStrategy.LicensePlateClassic || strategy == TextFilterStrategy.LicensePlateML)
            t = t.uppercase().filter { it.isLetterOrDigit() || it == ' ' || it == '-' }
        if (allowedSymbols.isNotEmpty()) t = t.filter { it in allowedSymbols }
        return t
    }

    private fun clean(text: String): String = cleaner?.process(text) ?: text.trim()

    private fun accepts(text: String): Boolean {
        if (text.isEmpty()) return false
        val p = pattern
        val matches = p == null || if (matchSubstring) p.containsMatchIn(text) else p.matches(text)
        return matches && validationCallback?.process(text) != false
    }
}
