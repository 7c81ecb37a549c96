/*
 * Composes a document from a draft's pages and page size, notifies the monitor, then returns the
 * document, its pages and its stored file. The storage directory is prepared before a composer is
 * chosen, and the file location is looked up only after composing finishes.
 */
package io.gallero.sdk.docprocessing

import io.gallero.sdk.docprocessing.compose.ComposerFactory
import io.gallero.sdk.docprocessing.compose.PdfConfig
import io.gallero.sdk.docprocessing.compose.PdfRendererPagesInput
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize
import io.gallero.sdk.util.log.LoggerProvider
import java.io.IOException

class DefaultDocumentProcessor(
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val composerFactory: ComposerFactory,
    private val processorMonitor: ProcessorMonitor<Document>
) : DocumentProcessor {
    private val logger = LoggerProvider.getLogger()

    /**
     * If composing throws, the exception propagates before onProcessed runs, so the monitor only
     * hears about documents that composed without error; the result reuses the draft's own page
     * list.
     */
    @Throws(IOException::class)
    override fun processDocument(documentDraft: DocumentDraft): DocumentProcessingResult {
        val document = documentDraft.document
        composeDocument(document, documentDraft.pages, documentDraft.pageSize)
        processorMonitor.onProcessed(document)

        val pages = documentDraft.pages
        val documentFile = documentStoreStrategy.getDocumentFile(document.id, document.name)
        return DocumentProcessingResult(document, pages, documentFile)
    }


    private fun composeDocument(document: Document, pages: List<Page>, pageSize: PDFPageSize) {
        // Called first so the document's directory exists before the chosen composer runs.
        documentStoreStrategy.ensureDocumentDirectory(document.id)
        val documentComposer = composerFactory.composerForDocument(document)
        // Logs the composer's runtime class name.
        logger.d("Processing", "(${document.name}) Using composer: ${documentComposer::class.java.simpleName}")
        documentComposer.composeDocument(
            document,
            PdfRendererPagesInput(pages),
            PdfConfig(pageSize)
        )
    }
}
