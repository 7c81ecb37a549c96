package io.gallero.sdk.ocr.intelligence

import android.net.Uri
import io.gallero.sdk.persistence.Page

/** What the OCR renderer reads. */
sealed class OcrInput
class OcrPagesInput(val pages: List<Page>) : OcrInput()
class OcrUrisInput(val uris: List<Uri>, val inputEncrypted: Boolean) : OcrInput()

/** OCR options. */
class OcrSettings(val engineMode: Int = 0)

/** Renders a document page by page while recognising its text. */
interface OcrPdfRenderIterator {
    val detectedText: String
    fun renderNextPage(): Boolean
    fun recycle()
}
