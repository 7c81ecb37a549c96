package io.gallero.sdk.ocr.process.compose

import android.os.SystemClock
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.docprocessing.compose.Composer
import io.gallero.sdk.docprocessing.compose.ComposerConfig
import io.gallero.sdk.docprocessing.compose.PdfRendererInput
import io.gallero.sdk.docprocessing.compose.PdfRendererPagesInput
import io.gallero.sdk.docprocessing.compose.PdfRendererUriInput
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.exceptions.ocr.OcrBlobException
import io.gallero.sdk.ocr.intelligence.OcrInput
import io.gallero.sdk.ocr.intelligence.OcrPagesInput
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer
import io.gallero.sdk.ocr.intelligence.OcrSettings
import io.gallero.sdk.ocr.intelligence.OcrUrisInput
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.io.IOException

/**
 * Default implementation of [Composer] interface which is responsible for
 * document's OCR.
 *
 * @property [blobManager] -  Describes an access to the pre-built Gallero OCR binaries.
 * @property [ocrPdfRenderer] - Describes an entry point to perform document OCR.
 * @property [simpleComposer] - Describes an entry point  to compose page images into PDF document internally.
 * @property [sapManager] - Describes an SDK Access Protector responsible for
 *  on the fly validation of the license and licensed access to the SDK functionality and components.
 * @property [ocrSettings] - Describes the OCR settings passed to the renderer.
 */
internal class OcrComposer(
    private val blobManager: BlobManager,
    private val ocrPdfRenderer: OcrPdfRenderer,
    private val simpleComposer: SimpleComposer,
    private val sapManager: SapManager,
    private val ocrSettings: OcrSettings
) : Composer {
    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * Maps the composer input onto the OCR input. The when has no else branch, so each new
     * PdfRendererInput subtype needs its own case here.
     */
    private fun renderText(document: Document, input: PdfRendererInput, languages: Set<Language>): String {
        val verifiedInput: OcrInput = when (input) {
            is PdfRendererPagesInput -> OcrPagesInput(input.pages)
            is PdfRendererUriInput -> OcrUrisInput(input.uris, input.inputEncrypted)
        }
        val iterator = ocrPdfRenderer.startRender(document, verifiedInput, languages, ocrSettings)
        try {
            while (iterator.renderNextPage()) {
                logger.d("OCR", "Page rendered: ${iterator.detectedText}")
            }
            // The text is read before recycle() in the finally block, which runs whether rendering
            // returns normally or throws.
            return iterator.detectedText
        } finally {
            iterator.recycle()
        }
    }

    private fun startOcr(document: Document, input: PdfRendererInput, languages: Set<Language>): String {
        logger.d(
            "OCR",
            "Starting OCR with languages: $languages"
        )
        return renderText(document, input, languages)
    }

    override fun composeDocument(
        document: Document,
        input: PdfRendererInput,
        config: ComposerConfig
    ) {

        // Without an OCR license nothing happens: no text is stored, and the plain composer
        // fallback below is not used either.
        if (!sapManager.checkLicenseStatus(SdkFeature.OCR)) return

        try {

            val start = SystemClock.elapsedRealtime()
            /*ensure that there are ocr blobs available*/
            val languages = blobManager.allLanguagesWithAvailableOcrBlobs
            if (languages.isEmpty()) {
                logger.d("OCR", "OCR languages blobs are not available - abort OCR")
                // Throwing here keeps OCR from starting with an empty language set.
                throw OcrBlobException("OCR languages blobs are not available")
            }

            val ocrText = startOcr(document, input,languages)
            storeOcrText(document, ocrText)
            logOcrTotalTime(document, start)

        } catch (e: IOException) {
            // An IOException anywhere above leaves ocrStatus unchanged and composes the document
            // without OCR text instead.
            simpleComposer.composeDocument(document, input)
        }
    }


    private fun storeOcrText(
        document: Document,
        ocrText: String?
    ) {
        // The document is marked DONE even when the recognised text is null or empty.
        document.ocrStatus = OcrStatus.DONE
        document.ocrText = ocrText

        logDocumentLanguage(document)
    }

    private fun logOcrTotalTime(
        document: Document,
        start: Long
    ) {
        // Timing is only logged when the document already has a language. For example, 2500 ms
        // elapsed is logged as 2.5 sec.
        if (document.language == null) return

        val stop = SystemClock.elapsedRealtime()
        val time = stop - start
        logger.d("OCR", "Ocr total: ${(time / 1000f)} sec")
    }

    private fun logDocumentLanguage(document: Document) {
        if (document.language != null) {
            logger.d(
                "OCR",
                "Document language assigned: ${document.language?.ocrBlobLanguageTag}"
            )
        }
    }
}
