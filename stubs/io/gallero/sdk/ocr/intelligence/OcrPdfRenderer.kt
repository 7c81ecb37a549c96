// Stand-in for the SDK's native OCR engine (not available): it writes the document PDF page by page through the
// simple composer and reads each page's image with Debian's tesseract-ocr (io.gallero.ocr.TesseractOcr; the requested
// languages whose data is installed, else English); detectedText is the pages' text in order.
package io.gallero.sdk.ocr.intelligence

import io.gallero.ocr.TesseractOcr
import io.gallero.sdk.docengine.Luma
import io.gallero.sdk.docprocessing.compose.PdfConfig
import io.gallero.sdk.docprocessing.compose.PdfRendererPagesInput
import io.gallero.sdk.docprocessing.compose.PdfRendererUriInput
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.process.PDFPageSize
import java.io.File
import java.io.IOException

class OcrPdfRenderer(private val simpleComposer: SimpleComposer, private val pageStorage: PageStorage,
                     private val fileIOProcessor: FileIOProcessor) {
    fun startRender(document: Document, input: OcrInput, languages: Set<Language>, settings: OcrSettings): OcrPdfRenderIterator {
        val images = when (input) {
            is OcrPagesInput -> input.pages.map { pageStorage.getDocumentImage(it.pageId) }
            is OcrUrisInput -> input.uris.map { File(it.path!!) }
        }
        return object : OcrPdfRenderIterator {
            private val texts = mutableListOf<String>()
            override val detectedText: String get() = texts.joinToString("\n")
            override fun renderNextPage(): Boolean {
                if (texts.size >= images.size) return false
                val bitmap = fileIOProcessor.readImage(images[texts.size]) ?: throw IOException("Missing page image ${images[texts.size]}")
                val image = Luma.fromBitmap(bitmap).also { bitmap.recycle() }.toGray()
                texts += runCatching { TesseractOcr.read(image.pixels, image.width, image.height,
                    languages.map { it.ocrBlobLanguageTag }).text }.getOrDefault("")
                if (texts.size == images.size) simpleComposer.composeDocument(document, when (input) {
                    is OcrPagesInput -> PdfRendererPagesInput(input.pages)
                    is OcrUrisInput -> PdfRendererUriInput(input.uris, input.inputEncrypted)
                }, PdfConfig(PDFPageSize.FROM_IMAGE))
                return true
            }
            override fun recycle() {}
        }
    }
}
