// Stand-in for the licence plate recognition engine (a native engine that is not available here). Reading the
// plate's text is handed on to Debian's tesseract-ocr (io.gallero.ocr.TesseractOcr) as one line of capitals and
// digits; a plate is a line's first run of 1-3 characters, then 1-4, then 1-4 (separated by a space or '-', or
// not), with letters and digits among its own characters, read alike in enough of the accumulated frames.
package io.gallero.sdk.licenseplate

import android.graphics.Rect
import io.gallero.ocr.EqualFrames
import io.gallero.ocr.GrayImage
import io.gallero.ocr.TesseractOcr

class LicensePlateScanner {
    private val frames = EqualFrames(minimumEqual = 2, maximumAccumulated = 3)
    private var strategy = LicensePlateScanStrategy.LicensePlateClassic

    fun setMinimumNumberOfRequiredFramesWithEqualScanResult(count: Int) { frames.minimumEqual = count }

    fun setMaximumNumberOfAccumulatedFrames(count: Int) { frames.maximumAccumulated = count }

    fun setScanStrategy(strategy: LicensePlateScanStrategy) { this.strategy = strategy }

    /** Forgets the accumulated frames (e.g. after a plate was rejected). */
    fun cleanRecognitionQueue() = frames.clear()

    /** Reads the plate of an NV21 frame inside [finderRect] (pixels of the upright frame; whole frame when null). */
    fun scanNV21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect? = null): LicensePlateScanResult {
        val image = GrayImage.fromNv21(nv21, width, height).rotated(frameOrientation).cropped(finderRect)
        val mode = if (strategy == LicensePlateScanStrategy.LicensePlateML) TesseractOcr.SINGLE_LINE else TesseractOcr.SINGLE_BLOCK
        val page = TesseractOcr.read(image.pixels, image.width, image.height, listOf("eng"), mode)
        val lines = page.lines.map { line -> line.uppercase().filter { it.isLetterOrDigit() || it == ' ' || it == '-' }.trim() }
        val match = lines.firstNotNullOfOrNull { line ->
            PLATE.find(line)?.takeIf { m -> m.value.any { it in 'A'..'Z' } && m.value.any { it in '0'..'9' } } }
        val plate = match?.value
        val confidence = if (page.words.isEmpty()) 0f else page.words.map { it.confidence }.average().toFloat()
        return LicensePlateScanResult(match?.groupValues?.get(1) ?: "", plate ?: lines.joinToString(" "), page.text,
            confidence, frames.add(plate))
    }

    private companion object {
        val PLATE = Regex("\\b([A-Z0-9]{1,3})[ -]?([A-Z0-9]{1,4})[ -]?([A-Z0-9]{1,4})\\b")
    }
}
