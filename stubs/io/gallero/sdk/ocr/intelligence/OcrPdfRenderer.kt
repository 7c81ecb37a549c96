// Stand-in for the SDK's native OCR engine (not available): it writes the document PDF page by page through the
// simple composer and recognises no text (detectedText stays empty).
package io.gallero.sdk.ocr.intelligence

import io.gallero.sdk.docprocessing.compose.PdfConfig
import io.gallero.sdk.docprocessing.compose.PdfRendererPagesInput
import io.gallero.sdk.docprocessing.compose.PdfRendererUriInput
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.process.PDFPageSize

class OcrPdfRenderer(private val simpleComposer: SimpleComposer) {
    fun startRender(document: Document, input: OcrInput, languages: Set<Language>, settings: OcrSettings): OcrPdfRenderIterator {
        val pages = when (input) {
            is OcrPagesInput -> input.pages.size
            is OcrUrisInput -> input.uris.size
        }
        return object : OcrPdfRenderIterator {
            private var rendered = 0
            override val detectedText: String = ""
            override fun renderNextPage(): Boolean {
                if (rendered >= pages) return false
                rendered++
                if (rendered == pages) simpleComposer.composeDocument(document, when (input) {
                    is OcrPagesInput -> PdfRendererPagesInput(input.pages)
                    is OcrUrisInput -> PdfRendererUriInput(input.uris, input.inputEncrypted)
                }, PdfConfig(PDFPageSize.FROM_IMAGE))
                return true
            }
            override fun recycle() {}
        }
    }
}
